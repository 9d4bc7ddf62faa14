package app.chat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the chat input area to a new height (the bar alone, or the bar with the keyboard, emoji,
 * attach or recording panel under it), never taller than the screen.
 */
public final class InputAreaAnimation extends Animation {
    public View targetView;
    public int targetHeight;
    public int screenHeight;
    public int startHeight;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        startHeight = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        int height = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        if (screenHeight > 0 && height > screenHeight) {
            height = screenHeight;
        }
        targetView.getLayoutParams().height = height;
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
