package keyboard;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import base.BaseActivity;

/**
 * Soft-keyboard state of the chat screen: its content view, whose window insets tell the keyboard
 * height, whether the keyboard is shown (inserted) and at which height (inset), and the screen
 * told of each change (a {@link HeightListener}).
 */
public final class InsetsState {
    public final Activity_Chat activity;
    public final View rootView;
    public BaseActivity listener;
    public boolean inserted;
    public int inset;

    public InsetsState(Activity_Chat activity) {
        this.activity = activity;
        this.rootView = activity.findViewById(android.R.id.content);
        this.listener = activity;
    }
}
