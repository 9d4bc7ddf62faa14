package prompt;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.R;

/**
 * Short prompts shown over a screen.
 */
public final class Prompts {

    /** A one-button alert with the given message. */
    public static void showConfirmDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }
}
