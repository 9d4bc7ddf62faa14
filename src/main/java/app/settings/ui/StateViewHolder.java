package app.settings.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching the state-icon {@code ImageView} and the state-name
 * {@code TextView} for the user-state selection list (see
 * {@code SelectorAdapter}): row order 0=Online, 1=Busy, 2=BusyEx, 3=Away,
 * 4=AwayEx, 5=Hide.
 */
public final class StateViewHolder {

    /** Row state-icon image. */
    public ImageView icon;
    /** Row state-name text. */
    public TextView label;
}
