package search;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The contact search box's state: the result list, the list view that shows it over the contacts
 * and its adapter (DelegateHolder's query listener fills them).
 */
public final class PrefsQueue {
    public Object results = new ArrayList();
    public Object listView;
    public Object adapter;

    /** An empty query: no results, and the result list is hidden again. */
    public void reset() {
        ((ArrayList) results).clear();
        if (listView != null) {
            ((ListView) listView).setVisibility(View.GONE);
        }
    }
}
