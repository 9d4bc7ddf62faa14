package search;

import android.view.View;
import android.widget.AdapterView;

import app.chat.model.Channel;

import com.garmefen.garmefen.Activity_Transmit;
import com.garmefen.garmefen.AppMain;

/**
 * Search result clicks of the forward screen (kind 3): the picked user becomes the forward
 * target, as a user row picked in the recent list does.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity_Transmit activity;
    public final int kind;

    public SearchItemClickListener(Activity_Transmit activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < activity.searchResults.size()) {
            AppMain.instance.chatActivity.selectTarget((Channel) activity.searchResults.get(position), null);
        }
    }
}
