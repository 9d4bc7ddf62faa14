package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.dialog2.AlertDialog;

/**
 * Shows the pressed colour on the dialog button while a finger is down (kind 2: the button of
 * app.dialog2.AlertDialog).
 */
public final class PressTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public PressTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AlertDialog dialog = (AlertDialog) target;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(dialog.buttonPressedColor);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundResource(dialog.buttonColor);
        }
        // The click itself still goes to the click listener.
        return false;
    }
}
