/*
 * Runnable posted for a ListFragment. Type 0 passes owner.currentPage to the recycler view's j0
 * and to setLastVisiblePosition, and any other type calls refreshList.
 */
package app.ui;

import com.luck.picture.lib.widget.RecyclerPreloadView;

public final class DelayedTask implements Runnable {
  public final int type;
  public final ListFragment owner;

  public DelayedTask(ListFragment fragment, int type) {
    this.type = type;
    this.owner = fragment;
  }

  @Override
  public final void run() {
    switch (type) {
    default:
      owner.refreshList();
      break;
    case 0:
      int currentPage = owner.currentPage;

      RecyclerPreloadView recyclerPreloadView = owner.recyclerView;
      recyclerPreloadView.j0(currentPage);
      recyclerPreloadView.setLastVisiblePosition(currentPage);
    }
  }
}
