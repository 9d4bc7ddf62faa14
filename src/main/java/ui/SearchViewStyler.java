/*
 * Recolors a SearchView's inner views from the current theme: the background, the query text and
 * hint, the search and close icons, and a rounded, bordered frame around the edit area. Children
 * are looked up by id. The text view and icons are null-checked but the edit frame is not, so a
 * layout without search_edit_frame throws.
 */
package ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import util.ViewUtils;


import theme.ThemeManager;

public abstract class SearchViewStyler
{
  public static void applyThemeStyle(SearchView searchView)
  {
    ViewGroup.MarginLayoutParams layoutParams;
    searchView.setBackgroundColor(ThemeManager.getInstance().current.headerColor);
    SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
    if (searchAutoComplete != null)
    {
      searchAutoComplete.setTextSize(14.0F);
      searchAutoComplete.setTextColor(ThemeManager.getInstance().current.borderColor);
      searchAutoComplete.setHintTextColor(ThemeManager.getInstance().current.linkColor);
    }
    ImageView imageView1 = (ImageView)searchView.findViewById(R.id.search_mag_icon);
    if (imageView1 != null) {
      imageView1.setColorFilter(ThemeManager.getInstance().current.mutedColor);
    }
    ImageView imageView2 = (ImageView)searchView.findViewById(R.id.search_close_btn);
    if (imageView2 != null) {
      imageView2.setColorFilter(ThemeManager.getInstance().current.disabledColor);
    }
    View editFrame = searchView.findViewById(R.id.search_edit_frame);
    GradientDrawable frameBackground = new GradientDrawable();
    frameBackground.setColor(ThemeManager.getInstance().current.footerColor);
    // The corner radius is 4 dp in pixels, so density 2.75 gives 11 px; the stroke width of 1 is
    // in pixels, not dp.
    frameBackground.setCornerRadius(4.0F * AppMain.instance.mainActivity.getResources().getDisplayMetrics().density);
    frameBackground.setStroke(1, ThemeManager.getInstance().current.shadowColor);
    editFrame.setBackground(frameBackground);
    layoutParams = (ViewGroup.MarginLayoutParams)editFrame.getLayoutParams();
    // Both side margins are cleared, and the frame keeps its vertical padding with 2 dp added only
    // on the right.
    layoutParams.leftMargin = ViewUtils.dpToPx(0);
    layoutParams.rightMargin = ViewUtils.dpToPx(0);
    editFrame.setLayoutParams(layoutParams);
    editFrame.setPadding(ViewUtils.dpToPx(0), editFrame.getPaddingTop(), ViewUtils.dpToPx(2), editFrame.getPaddingBottom());
    if (searchAutoComplete != null)
    {
      // The text colour is set again, and the hint colour is replaced with mutedColor, overriding
      // the linkColor set above.
      searchAutoComplete.setTextColor(ThemeManager.getInstance().current.borderColor);
      searchAutoComplete.setHintTextColor(ThemeManager.getInstance().current.mutedColor);
      // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
      if (Build.VERSION.SDK_INT >= 29) {
        CompatUtils.applySearchCursor(searchAutoComplete);
      }
    }
  }
}
