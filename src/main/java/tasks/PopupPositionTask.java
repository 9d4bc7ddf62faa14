package tasks;

import android.graphics.Point;
import android.widget.PopupWindow;

/**
 * Posted by EmojiLongClickListener once the variant popup is shown: a window that did not land on
 * position is moved by the difference, so it ends where it was asked to be.
 */
public final class PopupPositionTask implements Runnable {
    public final PopupWindow window;
    public final Point position;

    public PopupPositionTask(PopupWindow window, Point position, int kind, boolean flag) {
        this.window = window;
        this.position = position;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        window.getContentView().getLocationOnScreen(location);
        if (location[0] != position.x || location[1] != position.y) {
            window.update(2 * position.x - location[0], 2 * position.y - location[1], -1, -1);
        }
    }
}
