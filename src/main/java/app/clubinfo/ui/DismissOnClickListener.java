/*
 * Dialog button listener that just closes the dialog, whichever button was pressed.
 */
package app.clubinfo.ui;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
