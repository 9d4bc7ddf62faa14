/*
 * Shows the chat rooms in AppMain.instance.chatStore.items as a plain list and offers a one-entry
 * context menu. onCreateView pairs a kind-0 ContactAdapter with a mode-0 ContactClickListener.
 * Both index the same store list, so the room drawn at a position is the room opened when that row
 * is tapped. Touching the list hides the keyboard.
 */
package app.adapter;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garmefen.garmefen.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ClubFragment extends Fragment {
    public View clubView;
    public ListView clubList;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        clubView = inflater.inflate(R.layout.fragment_club, container, false);
        clubList = (ListView)clubView.findViewById(R.id.lv_club_list);
        // The touch listener returns false, so hiding the keyboard does not stop the list from
        // scrolling or taking clicks.
        clubList.setOnTouchListener(new KeyboardDismissListener(0));
        // Mode 0 is ListView.CHOICE_MODE_NONE, so a tapped row is not left checked.
        clubList.setChoiceMode(0);
        clubList.setDividerHeight(1);
        FragmentActivity session = this.getActivity();
        ContactAdapter adapter = new ContactAdapter(0);
        // The adapter inflates its rows from this context, so it must be set before setAdapter
        // lets the list call getView.
        adapter.context = session;
        clubList.setAdapter(adapter);
        clubList.setOnItemClickListener(new ContactClickListener(0));
        return clubView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Clearing first leaves the menu with only the single entry added below, which has item id
        // 0.
        menu.clear();
        String menutitle = this.getString(R.string.removerecent_title);
        String itemtitle = this.getString(R.string.removerecent);
        menu.setHeaderTitle((CharSequence)menutitle);
        menu.add(0, 0, 0, (CharSequence)itemtitle);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
