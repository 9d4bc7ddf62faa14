/*
 * Animates a view's layout width and height in a straight line from the size the animation
 * framework passes to initialize up to the caller-set endWidth and endHeight, requesting a new
 * layout on every frame. targetView and both end values must be set before the animation starts.
 */
package animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ResizeAnimation
  extends Animation
{
  public int startHeight;
  public int endHeight;
  public int startWidth;
  public int endWidth;
  public View targetView;
  
  public final void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    View view = targetView;
    // Each step is truncated toward zero: startHeight 100, endHeight 300 and interpolatedTime 0.5
    // give 200.
    view.getLayoutParams().height = startHeight + (int)((endHeight - startHeight) * interpolatedTime);
    view.getLayoutParams().width = startWidth + (int)((endWidth - startWidth) * interpolatedTime);
    view.requestLayout();
  }
  
  public final void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    startHeight = height;
    startWidth = width;
    super.initialize(width, height, parentWidth, parentHeight);
  }
  
  public final boolean willChangeBounds()
  {
    return true;
  }
}
