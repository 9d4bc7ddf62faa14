/*
 * Animates a zoom toward a limit scale by multiplying the target's scale matrix by a fixed step
 * about a pivot, once per animation frame. Each frame re-bounds the matrix, applies the draw
 * matrix and reposts itself until the scale reaches or passes the limit. A last correction then
 * lands the scale on the limit.
 */
package app.zoom;

import android.graphics.Matrix;
import android.view.View;

public final class ZoomAnimator implements Runnable
{
    public final ZoomTarget target;
    public final float      factor;
    public final float      limit;
    public final float      pivotX;
    public final float      pivotY;

    public ZoomAnimator(ZoomTarget target, float scale, float limit, float pivotX, float pivotY)
    {
        this.target = target;
        this.limit  = limit;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // Zooms in by 7% per frame when below the limit, otherwise out by 7%.
        factor      = scale < limit ? 1.07f : 0.93f;
    }
    
    @Override
    public void run()
    {
        boolean isEnd;
        float scale;
        Matrix m = target.scaleMatrix;
        {
            View view = target.getView();
            if(view == null)
            {
                return;
            }
            m.postScale(factor, factor, pivotX, pivotY);
            target.checkMatrixBounds();
            target.setImageMatrix(target.getDrawMatrix());
            scale = target.getScale();
            // keep animating until the scale has reached the limit in the zoom direction
            isEnd = !(factor > 1 && scale < limit || factor < 1 && limit < scale);
            if(isEnd == false)
            {
                view.postOnAnimation(this);
            }
        }
        if(isEnd)
        {
            // Undoes overshoot: stepping to 2.1 toward a limit of 2 gives a factor of about 0.952.
            final float finalScale = limit / scale;
            m.postScale(finalScale, finalScale, pivotX, pivotY);
            target.checkMatrixBounds();
            target.setImageMatrix(target.getDrawMatrix());
        }
    }
}
