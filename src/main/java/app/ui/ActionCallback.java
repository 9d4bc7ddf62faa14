/*
 * Bottom-navigation callback shared by two fragments, with kind choosing the branch: 0 treats the
 * fragment as a ListFragment, and other values treat it as a PreviewFragment. onAction confirms on
 * either fragment. onEmpty, for kind 1, reselects the item at the preview pager's current page.
 * onHide, for kind 0, reloads the list from page 0.
 */
package app.ui;

import app.base.BaseFragment;
import app.model.ProfileItem;
import app.video.BottomNavCallback;

public final class ActionCallback extends BottomNavCallback {
  public final BaseFragment fragment;
  public final int kind;

  public ActionCallback(BaseFragment fragment, int index) {
    super();

    this.kind = index;
    this.fragment = fragment;
  }

  @Override
  public final void onAction() {
    switch (kind) {
    case 0:
      ((ListFragment) fragment).confirm();
      break;
    default:
      ((PreviewFragment) fragment).confirm();
      break;
    }
  }

  @Override
  public void onEmpty() {
    switch (kind) {
    case 1: {
      final PreviewFragment fragment = (PreviewFragment) this.fragment;
      int position = fragment.viewPager.getCurrentItem();
      // Guards against a pager position past the loaded items; for example, position 5 with 5
      // items does nothing.
      if (fragment.items.size() > position) {
        ProfileItem current = (ProfileItem) fragment.items.get(position);
        fragment.selectItem(current, false);
      }
      break;
    }
    default:
      break;
    }
  }

  @Override
  public void onShow() {
    switch (kind) {
    case 1: {
      final PreviewFragment fragment = (PreviewFragment) this.fragment;
      fragment.pictureConfig.getClass();
      break;
    }
    default:
      break;
    }
  }

  @Override
  public void onHide() {
    if (kind == 0)
      ListFragment.loadPage((ListFragment) fragment, 0, true);
  }
}
