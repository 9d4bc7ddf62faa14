/*
 * Creates the emoji's drawable on the first getDrawable call and caches it, so each later call
 * returns the same object.
 */
package app.chat.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import icons.IconDef;

/**
 * The span that draws one emoji of a text as its image, size pixels square.
 */
public final class EventHolder extends DynamicDrawableSpan {
    public final Context context;
    public final IconDef emoji;
    public final float size;
    public Drawable drawable;

    public EventHolder(Context context, IconDef emoji, float size) {
        this.context = context;
        this.emoji = emoji;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = emoji.createDrawable(context);
            // Bounds are set once and truncate size, so 24.7 gives a 24-by-24 square.
            drawable.setBounds(0, 0, (int) size, (int) size);
        }
        return drawable;
    }
}
