/*
 * Handles a freshly loaded first page. Kind 0 expects a FragmentHolder owner and replaces the
 * ListFragment's data: it sets load-more, clears the adapter when the page is empty, calls
 * setData, then calls Y(0) and m0(0). Other kinds expect a PreviewFragment: they record hasMore
 * and, only when more pages exist, append non-empty results or show the empty view. Both branches
 * do nothing once the activity is destroyed.
 */
package app.ui;

import android.app.Activity;

import app.adapter.ImageGridAdapter;
import app.club.dialogs.MediaUtils;
import app.codec.BrotliCodec;
import com.luck.picture.lib.widget.RecyclerPreloadView;

import java.util.ArrayList;

public final class ListRefreshCallback extends BrotliCodec {
  public final int kind;
  public final Object owner;

  public ListRefreshCallback(Object owner, int kind) {
    super(0);

    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onListLoaded(ArrayList result, boolean more) {
    switch (kind) {
    case 0: {
      FragmentHolder vh = (FragmentHolder) owner;
      final ListFragment listFragment = vh.fragment;
      Activity activity = listFragment.getActivity();
      boolean destroyed = MediaUtils.isActivityDestroyed(activity);
      if (!destroyed) {
        RecyclerPreloadView recyclerPreloadView = listFragment.recyclerView;
        recyclerPreloadView.setEnabledLoadMore(more);
        int count = result.size();
        if (count == 0) {
          ImageGridAdapter adapter = listFragment.adapter;
          adapter.items.clear();
        }

        listFragment.setData(result);
        recyclerPreloadView.Y(0);

        listFragment.recyclerView.m0(0);
      }
      break;
    }
    default: {
      final PreviewFragment fragment = (PreviewFragment) owner;
      final PreviewFragment previewFragment = fragment;
      Activity activity = previewFragment.getActivity();
      boolean destroyed = MediaUtils.isActivityDestroyed(activity);
      if (!destroyed) {
        // Whether there is a next page // 是否有下一页
        previewFragment.hasMore = more;
        // When more is false the result is not added, even if it holds items.
        if (more) {
          Integer size = result.size();

          if (size > 0) {
            // Example: 30 existing items and 10 new ones notify an insertion at 30 with count 10.
            final int insertStart = previewFragment.items.size();
            previewFragment.items.addAll(result);
            previewFragment.adapter.a.c(insertStart, result.size(), null);
          } else {
            previewFragment.showEmpty();
          }
        }
      }
    }
    }
  }
}
