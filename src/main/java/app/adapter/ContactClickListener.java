/*
 * In mode 0, opens the tapped room in AppMain.instance.chatActivity, taking the tapped index as a
 * position in chatStore.items, the same list ContactAdapter draws. Any other mode ignores taps.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatRoom;

public final class ContactClickListener implements AdapterView.OnItemClickListener {
    public final int position;

    public ContactClickListener(int position) {
        this.position = position;
    }

    private final void onItemPressed(AdapterView parent, View view, int i, long id) {

    }

    private final void onItemSelected(AdapterView parent, View view, int i, long id) {

    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int i, long id) {
        switch (this.position) {
            case 0: {
                // The list position maps directly onto chatStore.items because the adapter draws
                // one row per entry in the same order. A null entry opens nothing.
                ChatRoom group = AppMain.instance.chatStore.items.get(i);
                if (group != null) {
                    AppMain.instance.chatActivity.selectTarget(null, group);
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
