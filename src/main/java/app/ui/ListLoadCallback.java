/*
 * Receives a loaded page of media for a ListFragment. Kind 0 hands the list and the more-pages
 * flag to applyData. Any other kind appends the page itself while the activity is still alive. It
 * sets load-more and, when the recycler's U0 is set, may drop items already in the adapter. It
 * then appends the rest and notifies the adapter, or shows the empty view when nothing remains.
 */
package app.ui;

import android.app.Activity;

import app.adapter.ImageGridAdapter;
import app.club.dialogs.MediaUtils;
import app.codec.BrotliCodec;
import com.luck.picture.lib.widget.RecyclerPreloadView;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListLoadCallback extends BrotliCodec {
  public final int kind;
  public final ListFragment owner;

  public ListLoadCallback(ListFragment owner, int kind) {
    super(0);

    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onListLoaded(ArrayList result, boolean more) {
    switch (this.kind) {
    case 0:
      owner.applyData(result, more);
      break;
    default:
      // 加载
      ListFragment fragment = (ListFragment) owner;
      final ListFragment selfFragment = fragment;
      Activity activity = selfFragment.getActivity();
      if (!MediaUtils.isActivityDestroyed(activity)) {
        RecyclerPreloadView mRecyclerView = selfFragment.recyclerView;
        mRecyclerView.setEnabledLoadMore(more);
        if (mRecyclerView.U0) {
          try {
            boolean excludeImages;
            // Deduplication happens only when the config's Q and the fragment's loading flag are
            // both true.
            if (!(selfFragment.pictureConfig.Q && selfFragment.loading)) {
              excludeImages = false;
            } else {
              excludeImages = true;
            }
            if (excludeImages) {
              // Items are removed from result itself under ListFragment.SYNC_LOCK, so the size
              // read below counts only new items; loading is reset in finally even if the scan
              // throws.
              synchronized (ListFragment.SYNC_LOCK) {
                Iterator s = result.iterator();
                while (s.hasNext()) {
                  if (selfFragment.adapter.items.contains(s.next())) {
                    s.remove();
                  }
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            selfFragment.loading = false;
          }

          Integer dataSize = result.size();
          if (dataSize > 0) {
            // insertStart is the old item count: 20 existing items plus 5 new ones notify from
            // position 20, and the count passed is what adapter.a() returns.
            int insertStart = selfFragment.adapter.items.size();
            selfFragment.adapter.items.addAll(result);
            ImageGridAdapter adapter = selfFragment.adapter;
            int adjustedInsertCount = adapter.a();

            adapter.a.c(insertStart, adjustedInsertCount, (Object)null);
            // 0 is View.VISIBLE and 8 is View.GONE, so the empty view is hidden once items arrive.
            if (selfFragment.emptyView.getVisibility() == 0) {
              selfFragment.emptyView.setVisibility(8);
            }
          } else {
            selfFragment.showEmpty();
          }

          // With fewer than 10 new items, Y is called with the current vertical scroll offset.
          if (dataSize < 10) {
            mRecyclerView.getScrollX();
            mRecyclerView.Y(mRecyclerView.getScrollY());
          }
        }
      }
    }
  }
}
