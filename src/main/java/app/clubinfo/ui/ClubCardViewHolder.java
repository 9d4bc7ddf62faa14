/*
 * Bundles one card row's icon with its name and info text views.
 */
package app.clubinfo.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ClubCardViewHolder {
    public ImageView icon;
    public TextView nameView;
    public TextView infoView;
}
