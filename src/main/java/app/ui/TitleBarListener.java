/*
 * Title-bar callback shared by a ListFragment (kind 0) and a PreviewFragment (other kinds). For
 * the list, onAction dismisses the popup if it is showing or else closes the picker, and
 * onBarBound anchors the popup below the bar. onCancel detects a double tap on the list. For the
 * preview, onAction chooses among refreshList, bottomNav.a() and showBottomNav from editing,
 * pageLoaded and the config's A.
 */
package app.ui;

import android.os.SystemClock;
import android.widget.PopupWindow;

import app.base.BaseFragment;
import app.video.TitleBarCallback;
import com.luck.picture.lib.widget.TitleBar;

public final class TitleBarListener extends TitleBarCallback {
  public final BaseFragment fragment;
  public final int kind;

  public TitleBarListener(BaseFragment fragment, int kind) {
    super();

    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onAction() {
    switch (kind) {
    case 0:
      ListFragment listFragment = (ListFragment) fragment;
      PopupWindow popupWindow = listFragment.popupWindow;
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      } else {
        listFragment.closePicker();
      }
      break;
    default:
      PreviewFragment f = (PreviewFragment) fragment;
      if (f.editing) {
        if (!f.pictureConfig.A) {
          f.refreshList();
        } else {
          f.bottomNav.a();
        }
      } else if (!f.pageLoaded && f.pictureConfig.A) {
        f.bottomNav.a();
      } else {
        f.showBottomNav();
      }
    }
  }

  @Override
  public void onBarBound(TitleBar toolbar) {
    switch (kind) {
    case 0:
      ListFragment listFragment = (ListFragment) fragment;
      listFragment.popupWindow.showAsDropDown(toolbar);
    }
  }

  // 点击
  @Override
  public void onCancel() {
    switch (kind) {
    case 0:
      ListFragment listFragment = (ListFragment) fragment;
      // Double-tap handling is off unless the config's S is set.
      if (!listFragment.pictureConfig.S) {
        return;
      }
      // Taps at 1000 and 1300 ms uptime, with a non-empty adapter, call j0(0). A quick tap does
      // not update lastTapTime, so a third tap at 1400 ms also qualifies, while a slow tap only
      // records its time.
      if (SystemClock.uptimeMillis() - listFragment.lastTapTime < 500L && listFragment.adapter.a() > 0) {
        // A double tap scrolls back to the top
        listFragment.recyclerView.j0(0);
      } else {
        listFragment.lastTapTime = android.os.SystemClock.uptimeMillis();
      }
    }
  }
}
