/*
 * Grid that lays out emoji cells using column width and spacing from dimension resources, fitting
 * as many columns as the width allows.
 */
package app.chat.popup;

import android.content.Context;
import android.content.res.Resources;
import android.widget.GridView;

import com.garmefen.garmefen.R;

import adapters.MultiChoiceAdapter;

public class EmojiGridView extends GridView {
    public MultiChoiceAdapter emojiAdapter;

    public EmojiGridView(Context context) {
        super(context);
        Resources res = getResources();
        int minColumnWidth = res.getDimensionPixelSize(R.dimen.emoji_grid_view_column_width);
        int gridSpacing = res.getDimensionPixelSize(R.dimen.emoji_grid_view_spacing);

        setColumnWidth(minColumnWidth);
        setHorizontalSpacing(gridSpacing);
        setVerticalSpacing(gridSpacing);
        // Padding equal to the spacing, with clipping to padding turned off, lets items scroll
        // under the padding edges while resting with a margin.
        setPadding(gridSpacing, gridSpacing, gridSpacing, gridSpacing);
        setNumColumns(GridView.AUTO_FIT);
        setClipToPadding(false);
        setVerticalScrollBarEnabled(false);
    }
}
