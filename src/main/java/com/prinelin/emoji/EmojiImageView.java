package com.prinelin.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import icons.IconDef;
import listeners.EmojiClickCallback;
import listeners.EmojiLongClickCallback;

/**
 * Image of one emoji in the emoji panel; clicks and long clicks go to its callbacks.
 */
public class EmojiImageView extends AppCompatImageView {

    public IconDef emoji;
    public EmojiClickCallback clickCallback;
    public EmojiLongClickCallback longClickCallback;

    public EmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
