/*
 * Holds one icon view and two text views, a title and a subtitle.
 */
package ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class SearchItemViews
{
  public ImageView icon;
  public TextView subtitleView;
  public TextView titleView;
}
