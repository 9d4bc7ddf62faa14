package app.settings.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder that pairs a {@code TextView} label with an {@code ImageView}.
 */
public final class NodeViewHolder {
    /**
     * Label and icon for one row; both are set by whoever inflates the row.
     */
    public TextView label;
    public ImageView icon;
}
