/*
 * Keeps params.checkedItems in step with the ListView's check marks and reports each tap, with the
 * dialog, to params.onCheckboxClickListener.
 */
package app.alert;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A tap on a row of a multi-choice dialog list: records and reports the row's new state.
 */
public final class CheckedItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final ListView listView;
    public final AlertDialogController controller;

    public CheckedItemClickListener(AlertParams params, ListView listView, AlertDialogController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already toggled the row's choice state before this runs, so
        // isItemChecked returns the new state.
        boolean checked = listView.isItemChecked(position);
        if (params.checkedItems != null) {
            params.checkedItems[position] = checked;
        }
        // There is no null check here, so a multi-choice list needs onCheckboxClickListener to be
        // set.
        params.onCheckboxClickListener.onClick(controller.dialog, position, checked);
    }
}
