/*
 * Shows read-only text with emoji drawn as spans sized by emojiSize. Every setText call, including
 * those from the size setters and the constructor, copies the text into a SpannableStringBuilder,
 * applies emoji spans through EmojiManager and passes the result on.
 */
package com.prinelin.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.chat.popup.EmojiManager;
import com.garmefen.garmefen.R;

/**
 * Extended {@link TextView} that displays Emoji icons.
 */
public class EmojiTextView extends AppCompatTextView {

    public float emojiSize;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            EmojiManager.getInstance().ensureInstalled();
        }

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Ascent is negative, so the default is the full glyph height; for example, an ascent of
        // -24 and a descent of 6 give 30.
        float defEmojiSize = fontMetrics.descent - fontMetrics.ascent;

        if (attrs == null) {
            emojiSize = defEmojiSize;
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiTextView);
            try {
                emojiSize = typedArray.getDimension(0, defEmojiSize);
            } finally {
                typedArray.recycle();
            }
        }
        // The superclass constructor can set text while emojiSize is still 0, so the text is set
        // again at the final size.
        setText(getText());
    }

    /**
     * Sets size of emoji.
     *
     * @param pixels Pixels size of emoji
     */
    public final void setEmojiSize(int pixels) {
        emojiSize = pixels;
        setText(getText());
    }

    /**
     * Sets size of emoji.
     *
     * @param resource Resource id of emoji size
     */
    public final void setEmojiSizeRes(int resource) {
        // Re-setting the text runs the overridden setText, which rebuilds the spans at the new
        // size.
        emojiSize = getResources().getDimensionPixelSize(resource);
        setText(getText());
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Null becomes empty, so the builder always has text to wrap.
        if (text == null) {
            text = "";
        }
        // Copying into a new builder leaves the caller's sequence untouched while spans are added.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        float originalHeight = getPaint().getFontMetrics().descent;
        EmojiManager.getInstance().applyEmojiSpans(getContext(), builder, emojiSize);
        super.setText(builder, type);
    }
}
