/*
 * Listener for the indicator animation of one segment; when the animation ends, it stores that
 * segment's index as the button's selection and recolors the labels, so the stored selection
 * changes only when the movement finishes.
 */
package ui.segment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garmefen.garmefen.control.AnimatedSegmentedButton;

/**
 * 指示器位移动画结束后提交最终选中下标并刷新颜色。
 */
public final class TabAnimationEndListener extends AnimatorListenerAdapter {

    public final AnimatedSegmentedButton button;
    public final int index;

    public TabAnimationEndListener(AnimatedSegmentedButton button, int index) {
        this.button = button;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        button.selectedIndex = index;
        button.updateTextColors();

    }
}
