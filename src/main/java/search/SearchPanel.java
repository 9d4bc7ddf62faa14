package search;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

import com.garmefen.garmefen.AppMain;

import ui.DelegateHolder;

/**
 * The main screen's search: the search box of the Recent or Contacts tab fills the result list
 * of Activity_Main (lv_searchresult) with matching users.
 */
public final class SearchPanel {
    private static SearchPanel instance;

    public Activity owner;
    /** The result ListView. */
    public Object listView;
    /** The result list's NodeListAdapter (type 2). */
    public Object adapter;
    /** The matching users (Channel), shared with the adapter. */
    public ArrayList results = new ArrayList();

    public static SearchPanel getInstance() {
        if (instance == null) {
            instance = new SearchPanel();
        }
        return instance;
    }

    /** Typing in the search box runs the search (DelegateHolder.onQueryTextChange). */
    public void bind(SearchView searchView) {
        searchView.setOnQueryTextListener(new DelegateHolder(this, 0));
    }

    public void release(SearchView searchView) {
        searchView.setOnQueryTextListener(null);
        reset();
    }

    /** Clears the search box and hides the results. */
    public void dismiss(SearchView searchView) {
        searchView.setQuery("", false);
        searchView.clearFocus();
        reset();
    }

    /** Empties and hides the result list. */
    public void reset() {
        results.clear();
        if (listView != null) {
            ((ListView) listView).setVisibility(View.GONE);
        }
        if (adapter != null) {
            ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /** Called after a result was opened. */
    public void close() {
        if (owner != null && owner.getCurrentFocus() != null) {
            AppMain.instance.hideKeyboard(owner.getCurrentFocus());
        }
        reset();
    }
}
