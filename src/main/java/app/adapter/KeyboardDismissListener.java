/*
 * Hides the soft keyboard whenever its view is touched. Every mode takes the same path.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.garmefen.garmefen.AppMain;

public final class KeyboardDismissListener implements View.OnTouchListener {
    public final int mode;

    public KeyboardDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent arg1) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                AppMain.instance.hideKeyboard(view);
                // Returning false leaves the touch unconsumed, so the view still scrolls and
                // clicks as usual.
                return false;
        }
    }
}
