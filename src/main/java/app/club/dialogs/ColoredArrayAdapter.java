/*
 * Supplies rows for a single-choice dialog list. Each row gets its own text colour from a parallel
 * array, plus a fixed size, padding and line spacing.
 */
package app.club.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ColoredArrayAdapter extends ArrayAdapter {
    public final int[] colors;

    public ColoredArrayAdapter(Context context, String[] values, int[] colors) {
        super(context, android.R.layout.select_dialog_singlechoice, values);
        this.colors = colors;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // When the colour array is null, or for rows past its end, this code sets no colour.
        if (colors != null && position < colors.length) {
            text.setTextColor(colors[position]);
        }
        // Size is 15 sp, and padding is 50 px at the sides and 10 px at the top and bottom.
        text.setTextSize (15);
        text.setPadding (50, 10, 50, 10);
        text.setLineSpacing(0.0f, 1.0f);
        return view;
    }
}
