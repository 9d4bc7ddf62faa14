/*
 * Plain holder for one row's icon and emoji text views.
 */
package app.adapter;

import android.widget.ImageView;

import com.prinelin.emoji.EmojiTextView;

public final class EmojiItemHolder {
    public ImageView icon;
    public EmojiTextView text;
}
