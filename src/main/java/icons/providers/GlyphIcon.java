/*
 * The constructor hands the code points and variants to IconDef. Each createDrawable call renders
 * the inherited symbol text into a new square bitmap.
 */
package icons.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import icons.IconDef;

/** An emoji drawn from its characters with the system font. */
public final class GlyphIcon extends IconDef {

    public GlyphIcon(int[] codePoints, IconDef... children) {
        super(codePoints, children);
    }

    @Override
    public BitmapDrawable createDrawable(Context context) {
        // The square is 32 dp a side, and the text is 0.8 of that.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline (size - ascent - descent) / 2 centres the glyph vertically because ascent
        // is negative. With size 64, ascent -48 and descent 12, it is 50.
        new Canvas(bitmap).drawText(symbol, size / 2f, (size - metrics.ascent - metrics.descent) / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
