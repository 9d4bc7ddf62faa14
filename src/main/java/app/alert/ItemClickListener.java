package app.alert;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of a dialog list: tells params.onClickListener, then closes the dialog unless
 * it is a single-choice list.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final AlertDialogController controller;

    public ItemClickListener(AlertParams params, AlertDialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.onClickListener.onClick(controller.dialog, position);
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
    }
}
