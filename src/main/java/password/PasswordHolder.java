package password;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Views of one input row of the change-password screen.
 */
public final class PasswordHolder {
    public TextView keyView;
    public EditText valueView;
}
