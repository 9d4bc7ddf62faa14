/*
 * Static wrappers around platform calls that exist only on newer API levels, kept apart so callers
 * can check the SDK level before reaching them, as SearchViewStyler does before applySearchCursor.
 */
package ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garmefen.garmefen.R;

import javax.net.ssl.SSLSocket;

public abstract class CompatUtils
{
  public static void applySearchCursor(SearchView.SearchAutoComplete searchAutoComplete)
  {
    searchAutoComplete.setTextCursorDrawable(R.drawable.search_cursor_dark);
  }
  
  public static void disableGoogleDelegate(NotificationManager notificationManager)
  {
    notificationManager.setNotificationDelegate(null);
  }
  
  public static void enableGoogleDelegate(NotificationManager notificationManager)
  {
    // Lets the package named in the string post notifications on this app's behalf;
    // disableGoogleDelegate clears that permission with null.
    notificationManager.setNotificationDelegate("com.google.android.gms");
  }
  
  public static void enableSessionTickets(SSLSocket sslSocket)
  {
    SSLSockets.setUseSessionTickets(sslSocket, true);
  }
  
  public static void saveStyleableData(CoordinatorLayout coordinatorLayout, Context context, int[] attrs, AttributeSet attrsHost, TypedArray typedArray)
  {
    // Passes R.attr.coordinatorLayoutStyle as the default style attribute and 0 as the default
    // style resource.
    coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attrsHost, typedArray, R.attr.coordinatorLayoutStyle, 0);
  }
}
