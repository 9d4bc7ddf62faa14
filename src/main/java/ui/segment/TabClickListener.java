/*
 * Click handler bound to one segment index: it asks the button to select that segment with
 * animation, then, if a selection listener is set, moves a pager to the same index.
 */
package ui.segment;

import android.view.View;

import app.adapter.ContactFragment;
import app.transport.events.EventDispatcher;

import com.garmefen.garmefen.control.AnimatedSegmentedButton;

/**
 * 点击标签时：先切换选中的标签，再让外部页面切换到对应的页。
 */
public final class TabClickListener implements View.OnClickListener {

    public final AnimatedSegmentedButton button;
    public final int index;

    public TabClickListener(AnimatedSegmentedButton button, int index) {
        this.button = button;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        final int tabIndex = index;
        final AnimatedSegmentedButton host = button;
        host.setSelectedSegment(tabIndex, true);
        SegmentSelectionListener onSegmentClick = host.segmentClickListener;
        // The listener is cast to EventDispatcher and its target to ContactFragment, so any other
        // listener type throws ClassCastException here; pager pages must line up with segment
        // indexes.
        if (onSegmentClick != null) {
            ((ContactFragment) ((EventDispatcher) onSegmentClick).target).viewPager.setCurrentItem(tabIndex);
        }
    }
}
