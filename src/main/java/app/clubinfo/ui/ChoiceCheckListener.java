/*
 * Copies each tick in a multi-choice dialog into the shared boolean array at the item's position,
 * so the caller reads the choices afterwards.
 */
package app.clubinfo.ui;

import android.content.DialogInterface;

public final class ChoiceCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public ChoiceCheckListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checked[which] = isChecked;
    }
}
