/*
 * Holds a TextPaint preset to text size 10, with a static ThreadLocal slot for one holder per
 * thread.
 */
package app.startup;

import android.text.TextPaint;

public final class TextPaintHolder implements SortComparator {
    public static final ThreadLocal<TextPaintHolder> threadLocal = new ThreadLocal<>();

    public final TextPaint paint;

    public TextPaintHolder() {
        paint = new TextPaint();
        paint.setTextSize(10.0F);
    }
}
