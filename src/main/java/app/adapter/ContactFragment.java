/*
 * Hosts a contacts screen with two ViewPager pages, switched by a segmented button above a search
 * view: a contact list with a quick index bar and a tip view, and a club list. Behaviour hinges on
 * AppMain state. With stickerConfig.fileType 0, reloadContacts refills contactItems; with fileType
 * 1, the index bar is enabled. multiSelect, pickMode and currentRoom decide what a contact click
 * does. All colors come from ThemeManager's current theme and are re-read by applyTheme, and list
 * refreshes are posted to the UI thread through refreshList.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.compat.RunnableTask;
import search.SearchPanel;
import ui.SearchViewStyler;
import theme.ThemeManager;
import app.transport.events.EventDispatcher;
import util.ViewUtils;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.control.AnimatedSegmentedButton;
import com.garmefen.garmefen.widget.QuickIndexBarContact;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import libversion.CallbackAdapter;

public class ContactFragment extends Fragment {
    public ListView clubListView;
    public QuickIndexBarContact quickIndexBar;
    public ListView contactListView;
    public TextView tipView;
    /**
     * When set, contact clicks pick a target instead of opening a chat, and onResume may route
     * search queries to the host activity.
     */
    public boolean pickMode = false;
    /**
     * Selection mode, in which clicks toggle a checkbox; onContactClick checks it before pickMode,
     * so it wins when both are set.
     */
    public boolean multiSelect = false;
    /**
     * Argument passed to groupCache.collectSelected in reloadContacts.
     */
    public int listMode = 0;
    /**
     * Room loaded from currentChatId; its members cannot be toggled or picked.
     */
    public ChatRoom currentRoom;
    public ArrayList<app.chat.model.ChatState> contactItems = new ArrayList();
    public ContactListAdapter contactAdapter;
    public ContactAdapter clubAdapter;
    public final Handler handler = new Handler();
    public ViewPager viewPager;
    public AnimatedSegmentedButton segmentedButton;
    public SearchView searchView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, group, false);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.segmentedButton = (AnimatedSegmentedButton) view.findViewById(R.id.segmentedButton);
        this.searchView = (SearchView) view.findViewById(R.id.svw_searchview);
        // Pages for the ViewPager, with contacts at index 0 and clubs at index 1.
        ArrayList arrayList = new ArrayList();
        // The fragment's own inflater is kept, so the second page reuses the same inflater.
        LayoutInflater layoutInflaterTry3 = getLayoutInflater();
        // Inflated with a null parent, so no parent layout params are applied here.
        View fragmentViewReload3 = layoutInflaterTry3.inflate(R.layout.page_contact_list, null);
        this.contactListView = (ListView) fragmentViewReload3.findViewById(R.id.listview_contactlist);
        this.quickIndexBar = (QuickIndexBarContact) fragmentViewReload3.findViewById(R.id.quickIndexBar);
        this.tipView = (TextView) fragmentViewReload3.findViewById(R.id.tv_tip);
        arrayList.add(fragmentViewReload3);
        LayoutInflater layoutInflaterTry2 = getLayoutInflater();
        View fragmentViewReload2 = layoutInflaterTry2.inflate(R.layout.page_club_list, null);
        this.clubListView = (ListView) fragmentViewReload2.findViewById(R.id.listview_clublist);
        arrayList.add(fragmentViewReload2);
        this.contactListView.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.clubListView.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        PreviewPagerAdapter previewPagerAdapter = new PreviewPagerAdapter();
        previewPagerAdapter.items = arrayList;
        this.viewPager.setAdapter(previewPagerAdapter);
        this.contactListView.setOnTouchListener(new KeyboardDismissListener(0));
        this.contactListView.setOnItemClickListener(new FriendRequestClickListener(this, 0));
        this.contactListView.setOnItemLongClickListener(new LongClickDispatcher(this, 0));
        // The adapter must exist before refreshIndexBar runs, because that method skips its work
        // while contactAdapter is null.
        ContactListAdapter contactListAdapter = new ContactListAdapter(this, getActivity());
        this.contactAdapter = contactListAdapter;
        this.contactListView.setAdapter(contactListAdapter);
        refreshIndexBar();
        this.viewPager.addOnPageChangeListener(new ActionDispatcher(this, 0));
        String[] strArr = {getString(R.string.maintab_but4), getString(R.string.maintab_but5)};
        this.segmentedButton.setTexts(strArr);
        this.segmentedButton.setSegmentHeight(40);
        this.segmentedButton.setIndicatorColor(ThemeManager.getInstance().current.footerColor);
        this.segmentedButton.setSelectedTextColor(ThemeManager.getInstance().current.borderColor);
        this.segmentedButton.setUnselectedTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.segmentedButton.setBackgroundColor(ThemeManager.getInstance().current.headerColor);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.segmentedButton.getLayoutParams();
        // Two dp of side margin, converted to pixels for the current density by dpToPx.
        marginLayoutParams.leftMargin = ViewUtils.dpToPx(2);
        marginLayoutParams.rightMargin = ViewUtils.dpToPx(2);
        this.segmentedButton.setLayoutParams(marginLayoutParams);
        this.segmentedButton.setOnSegmentClickListener(new EventDispatcher(this, 1));
        SearchViewStyler.applyThemeStyle(this.searchView);
        long j2 = AppMain.instance.currentChatId;
        // Only a positive currentChatId loads a room; otherwise currentRoom keeps its value, which
        // is null on first creation, and every contact stays selectable.
        if (j2 > 0) {
            this.currentRoom = AppMain.instance.chatStore.findRoom(j2);
        }
        // Runs after the views and adapter exist; it also calls applyTheme, which posts a list
        // refresh.
        setupIndexBar();
        // A View keeps a single OnTouchListener, so this replaces the KeyboardDismissListener set
        // earlier.
        this.contactListView.setOnTouchListener(new ListItemClickListener(1));
        applyTheme();
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = this.searchView;
        // The search binding is redone on each resume, once the view exists and has a context.
        if (view != null && view.getContext() != null) {
            // A picking host (create club, transmit) shows the results in its own list.
            if (this.pickMode && getActivity() instanceof SearchView.OnQueryTextListener) {
                this.searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) getActivity());
            } else {
                SearchPanel.getInstance().bind(this.searchView);
            }
        }
        // isInitialized works as a one-shot flag: contacts are reloaded and the list refreshed,
        // then the flag is cleared so later resumes skip this until it is set again.
        if (AppMain.instance.isInitialized) {
            reloadContacts();
            refreshList();
            AppMain.instance.isInitialized = false;
        }
    }

    // Opens the chat, toggles the selection or picks the contact, depending on the mode.
    public final void onContactClick(Channel channel, NodeHolder guildMemberView) {
        if (channel != null) {
            // Without either mode, a click opens the contact as a type 0 chat and nothing else
            // happens.
            if (!this.multiSelect && !this.pickMode) {
                AppMain.instance.openChat(getActivity(), 0, channel.channelId);
                return;
            }
            ChatRoom room = this.currentRoom;
            // Members of currentRoom are ignored in both modes; with no room, every contact is
            // eligible.
            if (room == null || !room.hasMember(channel.channelId)) {
                if (this.multiSelect) {
                    // isPrivate serves as the selected flag here, and the checkbox image and
                    // updateChatList follow its new value, so guildMemberView must be non-null in
                    // this mode.
                    boolean z = !channel.isPrivate;
                    channel.isPrivate = z;
                    guildMemberView.selectBox.setImageResource(z ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                    AppMain.instance.updateChatList(channel.channelId, channel.isPrivate);
                    AppMain.instance.selectedItems.size();
                    return;
                }
                if (this.pickMode) {
                    // The contact goes to chatActivity.selectTarget with no room as the second
                    // argument.
                    AppMain.instance.chatActivity.selectTarget(channel, null);
                }
            }
        }
    }

    /**
     * Prepares the index bar only when fileType is 1. The theme is still applied for every style,
     * but nothing happens if there is no index bar.
     */
    public final void setupIndexBar() {
        if (this.quickIndexBar == null) {
            return;
        }
        if (AppMain.instance.stickerConfig.fileType == 1) {
            this.quickIndexBar.setVisibility(0);
            QuickIndexBarContact quickIndexBarContact = this.quickIndexBar;
            int i2 = ThemeManager.getInstance().current.secondaryTextColor;
            int i3 = ThemeManager.getInstance().current.backgroundColor;
            // Unselected letters use secondaryTextColor and the selected one uses backgroundColor;
            // requestLayout asks for a new layout pass after the change.
            quickIndexBarContact.normalColor = i2;
            quickIndexBarContact.selectedColor = i3;
            quickIndexBarContact.requestLayout();
            this.quickIndexBar.setOnLetterChangeListener(new CallbackAdapter(this, 1));
        }
        applyTheme();
    }

    public final void applyTheme() {
        // Under fileType 1 the index bar gets color 0, a fully transparent background.
        if (AppMain.instance.stickerConfig.fileType == 1) {
            View view = this.quickIndexBar;
            if (view != null) {
                view.setBackgroundColor(0);
            }
        }
        View view2 = this.tipView;
        if (view2 != null) {
            // The tip view uses inverted colors: textColor as its background and backgroundColor
            // as its text.
            view2.setBackgroundColor(ThemeManager.getInstance().current.textColor);
            this.tipView.setTextColor(ThemeManager.getInstance().current.backgroundColor);
        }
        AnimatedSegmentedButton animatedSegmentedButton = this.segmentedButton;
        if (animatedSegmentedButton != null) {
            animatedSegmentedButton.setIndicatorColor(ThemeManager.getInstance().current.footerColor);
            this.segmentedButton.setSelectedTextColor(ThemeManager.getInstance().current.borderColor);
            this.segmentedButton.setUnselectedTextColor(ThemeManager.getInstance().current.secondaryTextColor);
            this.segmentedButton.setBackgroundColor(ThemeManager.getInstance().current.headerColor);
        }
        // applyTheme is called from onCreateView and from setupIndexBar, so refreshList can be
        // posted more than once per creation; it is skipped while contactAdapter is null.
        if (this.contactAdapter != null) {
            refreshList();
        }
        View view3 = this.contactListView;
        if (view3 != null) {
            view3.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        }
        View view4 = this.clubListView;
        if (view4 != null) {
            view4.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        }
    }

    /**
     * Only fileType 0 reloads contactItems. Under other styles the previous list is kept
     * unchanged.
     */
    public final void reloadContacts() {
        AppMain appMain = AppMain.instance;
        if (appMain.stickerConfig.fileType == 0) {
            // The returned list replaces contactItems outright; the old list is not merged in.
            this.contactItems = appMain.groupCache.collectSelected(this.listMode);
        }
    }

    /**
     * Posts the index-bar refresh to the UI thread. It is skipped unless fileType is 1 and both
     * the index bar and the adapter exist.
     */
    public final void refreshIndexBar() {
        if (AppMain.instance.stickerConfig.fileType != 1) {
            return;
        }
        if (this.quickIndexBar != null && this.contactAdapter != null) {
            getActivity().runOnUiThread(new RefreshRunnable(this, 1));
        }
    }

    /**
     * Runs the refresh on the UI thread and does nothing when getActivity() returns null.
     */
    public final void refreshList() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RunnableTask(this, 5));
        }
    }

    /**
     * Under fileType 1 this shows the index bar (visibility 0 is VISIBLE) and recolors it;
     * otherwise it hides it with GONE (8). Unlike setupIndexBar it does not check quickIndexBar
     * for null, so the bar must already be inflated.
     */
    public final void updateIndexBarVisibility() {
        if (AppMain.instance.stickerConfig.fileType == 1) {
            this.quickIndexBar.setVisibility(0);
            QuickIndexBarContact quickIndexBarContact = this.quickIndexBar;
            int i2 = ThemeManager.getInstance().current.secondaryTextColor;
            int i3 = ThemeManager.getInstance().current.backgroundColor;
            quickIndexBarContact.normalColor = i2;
            quickIndexBarContact.selectedColor = i3;
            quickIndexBarContact.requestLayout();
            return;
        }
        this.quickIndexBar.setVisibility(8);
    }
}
