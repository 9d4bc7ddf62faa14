package cards;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Compile-only stand-in for androidx.cardview's package-private RoundRectDrawable, used by the
 * card radius role of app.measurement.AppHelper. The app never runs it.
 */
public abstract class RoundRectDrawable extends Drawable {
    public float radius;
    public float elevation;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;

    public abstract void updateBounds(Rect bounds);
}
