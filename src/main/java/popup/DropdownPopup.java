package popup;

import android.app.Activity;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Watches the window insets of an activity's content view and reports the soft keyboard height
 * to the listener. DispatchRunnable kind 4 installs it on anchorView once the view is laid out.
 */
public final class DropdownPopup implements OnApplyWindowInsetsListener {
    public final View anchorView;
    public ServerActionListener listener;

    public DropdownPopup(Activity activity) {
        this.anchorView = activity.findViewById(android.R.id.content);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (listener != null) {
            listener.onServerAction(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
        }
        return insets;
    }
}
