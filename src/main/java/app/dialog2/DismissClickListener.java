/*
 * Closes an alert when its button is clicked, through the dialog field that the alert's onCreate
 * sets.
 */
package app.dialog2;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dialog.dismiss();
    }
}
