/*
 * Builds rows from the given layout's text1 view and, while binding, copies the true entries of
 * params.checkedItems into the ListView's check state.
 */
package app.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The rows of a multi-choice dialog list, checked as params.checkedItems says.
 */
public final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    public final AlertParams params;
    public final ListView listView;

    public MultiChoiceAdapter(AlertParams params, Context context, int layout, CharSequence[] items, ListView listView) {
        super(context, layout, android.R.id.text1, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // checkedItems is indexed by position, so it needs at least as many entries as there are
        // items.
        if (params.checkedItems != null && params.checkedItems[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}
