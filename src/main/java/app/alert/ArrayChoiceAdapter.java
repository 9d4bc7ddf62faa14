package app.alert;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of a plain or single-choice dialog list; a row's id is its position.
 */
public final class ArrayChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ArrayChoiceAdapter(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
