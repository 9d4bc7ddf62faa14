/*
 * LRU cache whose per-entry size depends on mode; any mode other than 0 falls back to the default
 * sizing, and the constructor's limit is counted in the same units.
 */
package app.chat.popup;

import androidx.collection.LruCache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapSizeCache extends LruCache {
    public final int mode;

    // Mode 0 measures cached drawables by their bitmap size in kilobytes.
    @Override
    public int sizeOf(Object url, Object drawable) {
        switch(mode) {
            case 0:
                int result_a = 0;
                Bitmap bitmap = ((BitmapDrawable) ((Drawable) drawable)).getBitmap();
                if (bitmap != null) {
                    // Integer division rounds down, so a 40000-byte bitmap counts as 39, and a
                    // null bitmap counts as 0; in mode 0 every value must be a BitmapDrawable or
                    // the cast fails.
                    result_a = bitmap.getByteCount() / 1024;
                }
                return result_a;
            default:
                return super.sizeOf(url, drawable);
        }
    }

    public BitmapSizeCache(int size_a, int mode) {
        super(size_a);
        this.mode = mode;
    }
}
