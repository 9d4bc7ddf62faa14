package keyboard;

import android.app.Activity;
import android.view.View;

import base.BaseActivity;

/**
 * Soft-keyboard state of one screen: its content view, whose window insets tell the keyboard
 * height, whether the keyboard is shown (inserted) and at which height (inset), and the screen
 * told of each change (a {@link HeightListener}).
 */
public final class InsetsState {
    public final Activity activity;
    public final View rootView;
    public BaseActivity listener;
    public boolean inserted;
    public int inset;

    public InsetsState(Activity activity) {
        this.activity = activity;
        this.rootView = activity.findViewById(android.R.id.content);
        this.listener = activity instanceof HeightListener ? (BaseActivity) activity : null;
    }
}
