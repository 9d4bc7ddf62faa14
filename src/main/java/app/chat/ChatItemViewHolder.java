/*
 * Plain holder for one row's views: an icon and two text views, filled and read by whichever
 * adapter uses it.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChatItemViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
}
