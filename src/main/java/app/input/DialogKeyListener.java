package app.input;

import android.content.DialogInterface;

/**
 * Key listener of a dialog built by app.dialog.LoginDialogHandler.
 */
public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
