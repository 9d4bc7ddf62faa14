/*
 * Main screen of the app, built around a three-page pager of recent chats, contacts and
 * profile/settings, plus a navigation drawer, a toolbar that shows connecting and sync state, and
 * a search result list. onCreate builds the views and fragments, registers itself as
 * AppMain.instance.mainActivity, listens for club-dismiss broadcasts and restores a stored
 * session, while onResume sends the user to login when no account is activated and otherwise
 * starts a connection. The refresh helpers post MainUiRunnable kinds to the main looper, so other
 * threads can call them. selectTab keeps currentTab, the pager, the tab tints, the toolbar
 * navigation icon, the options menu and the title in step.
 */
package com.garmefen.garmefen;

import app.club.dialogs.AccountHistory;
import app.club.dialogs.AppLocks;
import app.club.dialogs.TransferManager;
import base.BaseActivity;
import app.data.FileEntry;
import app.data.ViewListManager;
import garmefen.store.RecentStore;
import app.chat.ui.ChatViewHolder;
import app.compat.RunnableTask;
import app.chat.ClearHistoryDialogListener;
import app.chat.DismissDialogListener;
import app.chat.GlideCacheClearTask;
import app.chat.MainUiRunnable;
import app.chat.QrCodeClickListener;
import app.chat.ChatPagerAdapter;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Channel;
import nav.ActionHandler;
import app.chat.net.ServerConnection;
import prompt.Prompts;
import app.chat.protocol.EditType;
import app.transport.events.EventDispatcher;
import search.SearchPanel;
import app.adapter.ActionDispatcher;
import app.adapter.ContactFragment;
import app.adapter.ItemClickListener;
import app.adapter.KeyboardDismissListener;
import app.adapter.NodeListAdapter;
import app.adapter.ReceiverDispatcher;
import app.adapter.RecentListFragment;
import app.adapter.SettingFragment;
import app.startup.UiTask;
import theme.ThemeManager;
import util.ViewUtils;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.baseclass.ToolBarMain;
import com.garmefen.garmefen.club.Activity_CreateClub;
import com.garmefen.garmefen.friend.Activity_Friend_Search;
import com.garmefen.garmefen.qrcode.Activity_QRCode;
import com.garmefen.garmefen.qrcode.Activity_Scanner;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.setting.Activity_State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tab arrays, currentTab and the pager share one index scheme: 0 is recent, 1 is contacts and 2 is
 * profile.
 */
public class Activity_Main extends BaseActivity {

    public TextView unreadMsgView; public TextView unreadEventView;
    /**
     * Filled in onCreate in that index order; setTabSelected indexes both arrays with the same tab
     * number.
     */
    public EmojiTextView[] tabLabels; public ImageView[] tabIcons;
    public androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    public com.google.android.material.navigation.NavigationView navigationView;
    /**
     * syncing is the flag refreshSyncState turns into sync bar visibility; onSyncFinished clears
     * it.
     */
    public ActionBarDrawerToggle drawerToggle; public ProgressBar syncProgress; public boolean syncing;
    /**
     * currentTab starts at 1, the contacts tab, which matches the maintab_but4 title set in
     * onCreate.
     */
    public ChatPagerAdapter pagerAdapter; public ViewPager pager; public int currentTab = 1; public String nickname;
    public ToolBarMain toolBar;
    public static final int defaultTabIndex = 0;
    /**
     * Once selectDefaultTab opens the recent tab this stays true, so later calls keep the user's
     * tab; clearSession resets it so the next login chooses again.
     */
    public boolean recentLoaded = false;
    /** Set by the login's recent download; the reload that follows chooses the opening tab. */
    public boolean recentDownloaded = false;
    /**
     * The QR scan result comes back to EventDispatcher kind 5.
     */
    public final ActivityResultLauncher<ScanOptions> resultLauncher = registerForActivityResult(new ScanContract(),
            new EventDispatcher(this, 5));
    /**
     * Single-thread executor, so submitted tasks run one at a time in submission order, off the
     * main thread.
     */
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * A club dismissed, left or removed from (DISMISS_GROUP) leaves the lists; registered in
     * onCreate, unregistered in onDestroy.
     */
    public final ReceiverDispatcher dismissGroupReceiver = new ReceiverDispatcher(this, 10);

    /**
     * Returns false after showing a prompt when the open chat may not send this kind of content.
     * The chat type and chat id come from AppMain.instance.chatActivity; the activity argument
     * only hosts the prompt. In a group chat (chatType 1), opts 11 checks permission 18 and opts
     * 12 checks permission 19, and any other opts skips the permission check. Example: chatType 1,
     * opts 11, permission 18 granted, archived room, user neither owner nor manager gives false.
     */
    public static boolean checkSendPermission(Activity_Chat activity, int opts) {

        if (AppMain.instance.chatActivity.chatType == 1) {
            if (opts == 11) {
                if (!AppMain.instance.messageStore.hasPermission(18)) {
                    Prompts.showConfirmDialog(activity, "\u5f53\u524d\u5e10\u53f7\u65e0\u53d1\u9001\u7fa4\u6d88\u606f\u7684\u6743\u9650");
                    return false;
                }
            } else if (opts == 12) {
                if (!AppMain.instance.messageStore.hasPermission(19)) {
                    Prompts.showConfirmDialog(activity, "\u5f53\u524d\u5e10\u53f7\u65e0\u53d1\u9001\u7fa4\u6587\u4ef6\u7684\u6743\u9650");
                    return false;
                }
            }

            ChatRoom chatInfo = AppMain.instance.chatStore.findRoom(AppMain.instance.chatActivity.chatId);
            // A missing room passes. An archived room only blocks users for whom isOwnerOrManager is
            // false.
            if (chatInfo != null && !chatInfo.isOwnerOrManager(AppMain.instance.currentUid)) {
                if (chatInfo.archived) {
                    Prompts.showConfirmDialog(activity, "\u5f53\u524d\u5e10\u53f7\u6216\u6240\u5728\u7fa4\u5df2\u88ab\u7981\u6b62\u53d1\u8a00");
                    return false;
                }
            }

        } else {
            // Outside group chats the opts value is itself the permission code. A prompt appears
            // only for 11 or 12, but any failed check returns false, even with no prompt.
            if (!AppMain.instance.messageStore.hasPermission(opts)) {
                if (opts == 11) {
                    Prompts.showConfirmDialog(activity, "\u5f53\u524d\u5e10\u53f7\u65e0\u53d1\u9001\u6d88\u606f\u7684\u6743\u9650");
                } else if (opts == 12) {
                    Prompts.showConfirmDialog(activity, "\u5f53\u524d\u5e10\u53f7\u65e0\u53d1\u9001\u6587\u4ef6\u7684\u6743\u9650");
                }
                return false;
            }
        }

        return true;
    }

    // Refreshes the given message in the open chat, either through its visible view or its list entry
    public static void refreshMessage(ChatMessage message, long messageId) {
        Activity_Chat chat = AppMain.instance.chatActivity;
        // Acts only when the open chat has the message's type and its id equals the message's
        // resolveSender result for the current user; otherwise nothing is refreshed.
        if (chat != null && chat.chatType == message.getFlag()) {
            if (AppMain.instance.chatActivity.chatId == message.resolveSender(AppMain.instance.currentUid)) {
                Activity_Chat chatActivity = AppMain.instance.chatActivity;
                // Only rows that are attached right now are scanned, and a row matches when its
                // holder timestamp equals messageId.
                int childCount = ((LinearLayoutManager) chatActivity.messageList.getLayoutManager()).getChildCount();
                ChatViewHolder holder = null;
                for (int i = 0; i < childCount; i++) {
                    View child = chatActivity.messageList.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder viewHolder = chatActivity.messageList.getChildViewHolder(child);
                        if (viewHolder != null) {
                            ChatViewHolder candidate = (ChatViewHolder) viewHolder;
                            if (candidate.timestamp == messageId) {
                                holder = candidate;
                                break;
                            }
                        }
                    }
                }
                // A visible match is redrawn through the chat's own refreshMessageItem, and the
                // adapter scan below is skipped.
                if (holder != null) {
                    AppMain.instance.chatActivity.refreshMessageItem(messageId);
                    return;
                }
                // Otherwise the full message list is searched by localId rather than timestamp,
                // and the first hit is rebound by position. When neither search matches, nothing
                // changes.
                ArrayList messages = AppMain.instance.chatActivity.adapter.messages;
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    if (((ChatMessage) messages.get(i)).localId == messageId) {
                        chatActivity.adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void applyTheme() {
        LinearLayout v = (LinearLayout) findViewById(R.id.main_tab_area);
        if (v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height= ViewUtils.dpToPx(64);
            v.setLayoutParams(params);
            v.setPadding(v.getPaddingLeft(),
                    ViewUtils.dpToPx(6),
                    v.getPaddingRight(), v.getPaddingBottom());
            v.setBackgroundColor(ThemeManager.getInstance().current.headerColor);
        }
        int progressColor = ThemeManager.getInstance().current.backgroundColor;
        ProgressBar toolBarProgress = toolBar.progressBar;
        if (toolBarProgress != null) {
            toolBarProgress.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }

        // The recent list is only redrawn through its adapter, while the other two fragments apply
        // the theme themselves.
        BaseAdapter listAdapter = pagerAdapter.recentFragment.listAdapter;
        if (listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }

        pagerAdapter.contactFragment.applyTheme();
        pagerAdapter.settingFragment.applyTheme();
        this.tintStatusBar(ThemeManager.getInstance().current.headerColor);
        this.tintNavigationBar(ThemeManager.getInstance().current.headerColor);
        this.tintToolBar(ThemeManager.getInstance().current.headerColor);
        this.tintBackground(ThemeManager.getInstance().current.headerColor);

        // Dark themes get the dark system bar style and every other theme gets the light one.
        if (ThemeManager.getInstance().isDarkMode()) {
            this.useDarkSystemBars();
        } else {
            useLightSystemBars();
        }
        // All three tabs are cleared before currentTab is selected, so exactly one tab ends up in
        // the selected color.
        this.setTabSelected(0, false);
        this.setTabSelected(1, false);
        this.setTabSelected(2, false);
        this.setTabSelected(this.currentTab, true);
        invalidateOptionsMenu();
        if (navigationView != null) {
            navigationView.setBackgroundColor(ThemeManager
                    .getInstance()
                    .current.headerColor);
        }
        navigationView.findViewById(R.id.nav_menu_line);
        int menuCount = navigationView.getMenu().size();
        // Each drawer item's icon is tinted with successColor, and its title is rebuilt as a span
        // colored borderColor over its whole length. Null items and items with no icon are handled
        // one by one.
        for (int i = 0; i < menuCount; i ++) {
            MenuItem menuItem = navigationView.getMenu().getItem(i);
            if (menuItem != null) {
                Drawable icon = menuItem.getIcon();
                if (icon != null) {
                    icon.setColorFilter(ThemeManager.getInstance().current.successColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
                SpannableString s = new
                        SpannableString(menuItem.getTitle().toString());
                s.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().current.borderColor)
                        , 0, s.length(), 0);
                menuItem.setTitle(s);
            }
        }
    }

    /**
     * Closes the drawer first so it is shut when the user comes back, then opens the state screen,
     * the same as OnStateClick.
     */
    public void OnAvatarClick(View view) {
        drawerLayout.closeDrawers();
        Intent stateIntent = new Intent(this, Activity_State.class);
        startActivity(stateIntent);
    }

    public void OnStateClick(View view) {
        drawerLayout.closeDrawers();
        Intent stateIntent = new Intent(this, Activity_State.class);
        startActivity(stateIntent);
    }

    /**
     * Chooses the opening tab from how many items the recent list holds. Example: 3 items gives
     * tab 0, and recentLoaded becomes true so later calls return at once. 0 items gives tab 1, and
     * recentLoaded stays false, so a later call can still switch to recent. selectTab then sets
     * currentTab again from the page it opens.
     */
    public final void selectDefaultTab() {
        if (recentLoaded) return;
        int unreadCount = pagerAdapter.recentFragment != null ? pagerAdapter.recentFragment.items.size() : 0;
        if (unreadCount > 0) {
            currentTab = 0;
            selectTab(R.id.re_recent_list, false);
            recentLoaded = true;
        } else {
            currentTab = 1;
            selectTab(R.id.re_contact_list, false);
        }
    }

    /**
     * Ends the session. It blanks the stored token, clears Glide's disk cache in a background task
     * and its memory cache here, clears user data and the saved password, and removes the saved
     * account from the account history. Glide's memory clear has to run on the main thread. UiTask
     * 12 runs after 40ms, UiTask 13 after 100ms and MainUiRunnable 5 after 40ms, so all three run
     * after the clearing above.
     */
    public final void clearSession() {
        AppMain.instance.recentStore.updateToken(AppMain.instance.currentUid, "", false);
        new GlideCacheClearTask(AppMain.instance).execute(new Void[0]);
        com.bumptech.glide.Glide.get(AppMain.instance.getApplicationContext()).clearMemory();
        AppMain.instance.clearUserData();
        AppMain.instance.prefs.putConfigValue("password", "");
        new Handler().postDelayed(new UiTask(12), 0x28L);
        new Handler().postDelayed(new UiTask(13), 0x64L);
        // Read before the removal, and skipped when empty, so AccountHistory is only asked to
        // remove a real account name.
        String account = (String) AppMain.instance.prefs.getFromConfig("account", "");
        if (!account.isEmpty()) {
            new AccountHistory(AppMain.instance).removeAccount(account);
        }
        recentLoaded = false;
        new Handler().postDelayed(new MainUiRunnable(this,5), 0x28L);
    }

    /**
     * Shows the logout confirmation. The confirm button runs ClearHistoryDialogListener kind 1 and
     * the cancel button runs DismissDialogListener kind 3.
     */
    public final void showLogoutDialog(BaseActivity baseActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        String title = getString(R.string.app_name);
        builder.setTitle(title);
        builder.setMessage(getString(R.string.logoutmsgtips));
        builder.setPositiveButton(getString(R.string.common_confirm),
                new ClearHistoryDialogListener(this,1));
        builder.setNegativeButton(getString(R.string.msg_cancel),
                new DismissDialogListener(3));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Styling comes after show() because the dialog's title, message and buttons only exist
        // once it has been created and shown.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager
                    .getInstance().current.headerColor));
        }
        TextView alertTitle = (TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (alertTitle != null) {
            alertTitle.setTextColor(ThemeManager
                    .getInstance().current.borderColor);
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(ThemeManager
                    .getInstance().current.borderColor);
        }
        int textColor = ThemeManager
                .getInstance().current.borderColor;
        // -1, -2 and -3 are the positive, negative and neutral buttons. No neutral button is set,
        // so the null checks skip any button that is absent.
        if (dialog.getButton(-1) != null) {
            dialog.getButton(-1).setTextColor(textColor);
        }
        if (dialog.getButton(-2) != null) {
            dialog.getButton(-2).setTextColor(textColor);
        }
        if (dialog.getButton(-3) != null) {
            dialog.getButton(-3).setTextColor(textColor);
        }

    }

    /**
     * Dismisses the AppLocks instance and opens the login screen with showtips false, then runs
     * UiTask 8 after 500ms, once the login screen has started.
     */
    public final void gotoLogin() {
        AppLocks appLocks = AppLocks.getInstance();
        appLocks.dismiss();
        Intent i = new Intent();
        i.setClass(Activity_Main.this, Activity_InputLogin.class);
        Bundle j = new Bundle();
        j.putBoolean("showtips", false);
        i.putExtras(j);
        startActivity(i);
        Handler handler = new Handler();
        handler.postDelayed(new UiTask(8), 0x1f4);
    }

    /**
     * Posts MainUiRunnable kind 2 for the recent list. Because the work runs on the main looper,
     * any thread may call this, and so may refreshUserInfo (kind 0), refreshFriendList (kind 1)
     * and refreshUnreadCount (kind 3).
     */
    public final void refreshRecentList() {
        new Handler(Looper.getMainLooper()).post(new MainUiRunnable(this,2));
    }

    public final void refreshUserInfo() {
        new Handler(Looper.getMainLooper()).post(new MainUiRunnable(this,0));
    }

    /**
     * An index at or past the end of the arrays is ignored. A selected tab uses onlineColor and an
     * unselected one highlightColor, and icon and label always share that color.
     */
    public final void setTabSelected(int tabIndex, boolean selected) {
        if (tabIndex < tabIcons.length) {
            int tintColor;
            if (selected) {
                tintColor = ThemeManager.getInstance().current.onlineColor;
            } else {
                tintColor = ThemeManager.getInstance().current.highlightColor;
            }
            tabIcons[tabIndex].setSelected(selected);
            tabLabels[tabIndex].setTextColor(tintColor);
            tabIcons[tabIndex].setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP); // Tint the icon to match the text

        }
    }

    /**
     * While connecting, the progress bar and the title are removed and then added back in that
     * order, so the spinner sits just before the connecting text at the end of the toolbar. They
     * are removed first because addView throws for a child that already has a parent. When
     * connecting ends, only the bar is removed and updateTitle restores the tab title.
     */
    public final void setConnecting(boolean connecting) {
        if (connecting) {
            String label = this.getString(R.string.navbar_connecting);
            this.toolBar.removeView(this.toolBar.progressBar);
            this.toolBar.removeView(this.toolBar.titleView);
            this.toolBar.titleView.setSingleLine();
            this.toolBar.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.toolBar.titleView.setText(label);
            this.toolBar.addView(this.toolBar.progressBar);
            this.toolBar.addView(this.toolBar.titleView);
        } else {
            this.toolBar.removeView(this.toolBar.progressBar);
            updateTitle();
        }
    }

    /**
     * this.nickname takes the remark cached before this change. The argument is what gets posted
     * to the server as a profile-name edit and written to the user cache and the user database,
     * and the profile tab label is refreshed from the cache afterward.
     */
    public final void updateNickname(String nickname) {
        Channel contact = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);

        if (contact != null) {
            this.nickname = contact.remark;
        } else {
            this.nickname = null;
        }

        AppMain.instance.recentStore
          .postDelayedAction(0, EditType.EET_Profile_Name.code, AppMain.instance.currentUid, nickname);

        // Update the local cache and database
        AppMain.instance.userCache.setDisplayName(nickname, AppMain.instance.currentUid);
        AppMain.instance.userDb.updateField(AppMain.instance.currentUid, "name", nickname);
        refreshNicknameLabel();
    }

    /**
     * Passes the tapped view's id straight to selectTab as the item id. isClicked is false, so the
     * pager is moved to that page.
     */
    public void bottomTabClicked(View view) {
        selectTab(view.getId(), false);
    }

    public final void refreshFriendList() {
        new Handler(Looper.getMainLooper()).post(new MainUiRunnable(this,1));
    }

    /**
     * Every user change refreshes the user info and the recent list. Only a change to the current
     * user also updates the profile label and re-themes the settings page.
     */
    public final void onUserUpdated(long uid) {
        refreshUserInfo();
        refreshRecentList();
        if (uid == AppMain.instance.currentUid) {
            refreshNicknameLabel();
            if (pagerAdapter != null && pagerAdapter.settingFragment != null) {
                    pagerAdapter.settingFragment.applyTheme();
            }
        }
    }

    public final void refreshUnreadCount() {
        new Handler(Looper.getMainLooper()).post(new MainUiRunnable(this,3));
    }

    /**
     * Replaces the contact adapter's event groups with a fresh list from eventDb and redraws the
     * contact list. Nothing happens before the contact fragment and its adapter exist, and a null
     * eventDb keeps the old groups but still redraws.
     */
    public final void refreshAvatar() {
        if (pagerAdapter.contactFragment != null) {
            if (pagerAdapter.contactFragment.contactAdapter != null) {
                RecentStore eventStore = AppMain.instance.eventDb;
                if (eventStore != null) {
                    pagerAdapter.contactFragment.contactAdapter.eventItems = eventStore.listEventGroups();
                }
                pagerAdapter.contactFragment.refreshList();
            }
        }
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so a hidden bar takes no layout space. A null bar, as
     * before onCreate finds it, is ignored.
     */
    public final void setSyncVisible(boolean visible) {
        if (syncProgress != null) {
            int visibility;
            if (visible) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            syncProgress.setVisibility(visibility);
            syncProgress.invalidate();

        }

    }

    /**
     * Switches to a tab given its bottom-bar view id. When isClicked is false the pager is moved
     * to that page; when true the pager is left alone. An id outside the three tabs matches no
     * case, so pageIndex stays 0 and tab 0 gets the highlight and the title while the pager does
     * not move.
     */
    public final void selectTab(int itemId, boolean isClicked) {
        int pageIndex = 0;
        switch (itemId) {
            case R.id.re_profile_list:
            {
                pageIndex = 2;
                if (!isClicked) {
                    pager.setCurrentItem(2);
                }

                // The settings rows are added only while the list is empty, so coming back to the
                // tab does not add them twice. The first argument is each row's kind, and the
                // empty-string rows all share kind 7.
                if (AppMain.instance.userGroups.items.size() == 0) {
                    AppMain.instance.userGroups.add(0, "");
                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(1, AppMain.instance.getString(R.string.option_notify));

                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(2, AppMain.instance.getString(R.string.option_sticker));

                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(3, AppMain.instance.getString(R.string.option_language));

                    AppMain.instance.userGroups.add(4, AppMain.instance.getString(R.string.option_theme));
                    AppMain.instance.userGroups.add(5, AppMain.instance.getString(R.string.option_setting));

                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(6, AppMain.instance.getString(R.string.option_about));
                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(7, "");
                    AppMain.instance.userGroups.add(7, "");
                }

                pagerAdapter.settingFragment.applyTheme();
                break;
            }
            case R.id.re_recent_list:
            {
                pageIndex = 0;
                if (!isClicked) {
                    pager.setCurrentItem(0);
                    RecentListFragment recentList = pagerAdapter.recentFragment;

                    if (recentList.searchView != null && recentList.searchView.getContext() != null) {
                        SearchPanel.getInstance().dismiss(recentList.searchView);
                    }

                }
                    pagerAdapter.contactFragment.applyTheme();
                    break;
                }
            case R.id.re_contact_list:
            {
                pageIndex = 1;
                if (!isClicked) {
                    pager.setCurrentItem(1);
                    ContactFragment friendsList = pagerAdapter.contactFragment;
                    if (friendsList.searchView != null && friendsList.searchView.getContext() != null) {
                        SearchPanel.getInstance().dismiss(friendsList.searchView);
                    }
                }
                pagerAdapter.contactFragment.applyTheme();
                break;
            }
        }
        // The toolbar navigation icon depends on the tab. The profile tab shows a
        // bubbleColor-tinted QR icon with a QrCodeClickListener only when fileType is 1, and the
        // recent and contact tabs clear both icon and listener. Each case rebuilds the options
        // menu, because onCreateOptionsMenu picks a different menu for tab 2.
        switch (itemId) {
            case R.id.re_profile_list:
                if (AppMain.instance.stickerConfig.fileType == 1) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.qrcode);
                    if (drawable != null) {
                        drawable.setColorFilter(ThemeManager.getInstance().current.bubbleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        this.toolBar.setNavigationIcon(drawable);
                    } else {
                        this.toolBar.setNavigationIcon(null);
                    }
                    toolBar.setNavigationOnClickListener(new QrCodeClickListener(this));
                }
                invalidateOptionsMenu();
                break;

            case R.id.re_recent_list:
            case R.id.re_contact_list:
                toolBar.setNavigationIcon(null);
                toolBar.setNavigationOnClickListener(null);
                invalidateOptionsMenu();
                break;
        }

        this.currentTab = pageIndex;
        // tabIcons is null before onCreate fills it, so tints are skipped on an early call, though
        // currentTab and the title are still updated.
        if (tabIcons != null && pageIndex < tabIcons.length) {
            this.setTabSelected(0, false);
            setTabSelected(1, false);
            setTabSelected(2, false);
            setTabSelected(pageIndex, true);
        }

        updateTitle();
    }




    /**
     * Any currentTab outside 0 to 2 leaves the title as it is.
     */
    public final void updateTitle() {
        if (currentTab == 0) {
            setTitleRes(R.string.maintab_but1);

        } else if (currentTab == 1) {
            setTitleRes(R.string.maintab_but4);

        } else if (currentTab == 2) {
            setTitleRes(R.string.profile_title);

        }
    }

    public final void setSyncProgress(int progress) {
        if (syncProgress != null) {
            syncProgress.setProgress(progress);
            syncProgress.invalidate();
        }

    }

    /**
     * Runs RunnableTask kind 20 once, 600ms from now, on its own thread. shutdown right after
     * schedule still lets the delayed task run, because by default a scheduled pool runs already
     * delayed tasks after shutdown, and the thread ends once it is done.
     */
    public final void scheduleDelayedTask(){
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        Runnable task = new RunnableTask(this, 20);
        scheduler.schedule(task, 600L, TimeUnit.MILLISECONDS);
        scheduler.shutdown();

    }
    /**
     * The profile tab shows the current user's cached remark. Without a cached user, or with an
     * empty remark, the label keeps its text.
     */
    public final void refreshNicknameLabel() {
        Channel contact = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
        if (contact != null && !contact.remark.isEmpty()) {
            tabLabels[2].setText(contact.remark);
        }
    }

    /**
     * Reloads the three lists after the contacts or a sync changed them. May be called from any
     * thread.
     */
    public final void reload() {
        refreshFriendList();
        refreshRecentList();
        refreshUnreadCount();
    }

    /**
     * syncing is cleared before the UI-thread post, so refreshSyncState reads false and hides the
     * bar. reload needs no such post because it posts its own work.
     */
    public final void onSyncFinished() {
        syncing = false;
        runOnUiThread(new Runnable() { public void run() { refreshSyncState(); } });
        reload();
    }

    // The sync bar shows only while a sync runs.
    public final void refreshSyncState() {
        setSyncVisible(syncing);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.setContainer(R.id.main_container);
        this.toolBar = (ToolBarMain) findViewById(R.id.toolbar);
        this.setToolBar(toolBar);
        this.setupToolBar();
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.drawer);
        navigationView.setNavigationItemSelectedListener(new ActionHandler(9));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sync the drawer indicator with the state of the start drawer
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitleRes(R.string.maintab_but4);
        this.updateToolBarTitle();
        this.syncProgress = (ProgressBar) this.findViewById(R.id.userSyncProgressBar);
        // Made visible and then hidden by setSyncVisible(false) with progress 0, so the bar starts
        // hidden and later calls only toggle it.
        this.syncProgress.setVisibility(View.VISIBLE);
        this.setSyncVisible(false);
        this.setSyncProgress(0);
        // All three fragments are created and assigned before the adapter goes to the pager. The
        // contact fragment gets listMode 0 and loads its contacts straight away.
        ChatPagerAdapter adapter = new ChatPagerAdapter(getSupportFragmentManager());
        adapter.recentFragment = new RecentListFragment();
        ContactFragment friendsList = new ContactFragment();
        adapter.contactFragment = friendsList;
        friendsList.listMode = 0;
        friendsList.reloadContacts();
        adapter.settingFragment = new SettingFragment();
        pagerAdapter = adapter;
        pager = (ViewPager) findViewById(R.id.main_list_pager);
        pager.setAdapter(pagerAdapter);
        ActionDispatcher pageChangeListener = new ActionDispatcher(this, 1);
        pager.addOnPageChangeListener(pageChangeListener);
        // A default theme is created when none exists. The search list below reads
        // ThemeManager.getInstance().current, so this must run before it.
        if (ThemeManager.getInstance() == null) {
            new ThemeManager(0);
        }
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };

        // The loop stops at the first permission not yet granted and requests all four together,
        // with request code 101. When every permission is granted, nothing is requested.
        for (String perm : perms) {
            if (AppMain.instance.checkSelfPermission(perm)
                    != PackageManager.PERMISSION_GRANTED) {
                try {
                    this.requestPermissions(perms, 101);
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
                }
                break;
            }
        }
        if (AppMain.instance.currentUid == 0) {
            AppMain.instance.loadCurrentUid();
        }
        tabIcons = new ImageView[3];
        tabIcons[0] = (ImageView) this.findViewById(R.id.ib_recent);
        tabIcons[1] = (ImageView) this.findViewById(R.id.ib_contact);
        tabIcons[2] = (ImageView) this.findViewById(R.id.ib_profile);
        tabLabels = new EmojiTextView[3];
        tabLabels[0] = (EmojiTextView) this.findViewById(R.id.tv_recent);
        tabLabels[1] = (EmojiTextView) this.findViewById(R.id.tv_contact);
        tabLabels[2] = (EmojiTextView) this.findViewById(R.id.tv_profile);
        // Registering this activity lets other code, and onOptionsItemSelected, reach it through
        // AppMain.instance.mainActivity.
        AppMain.instance.mainActivity = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissGroupReceiver, new IntentFilter("com.garmefen.DISMISS_GROUP"));
        // The search panel singleton is tied to this activity and its result list, with a
        // NodeListAdapter of kind 2. Taps go to ItemClickListener kind 1, and touches to
        // KeyboardDismissListener kind 2.
        SearchPanel menuManager = SearchPanel.getInstance();
        menuManager.owner = this;
        menuManager.listView = (ListView) this.findViewById(R.id.lv_searchresult);
        NodeListAdapter adapter0 = new NodeListAdapter(2);
        adapter0.userContext = this;
        menuManager.adapter = adapter0;
        ((ListView) menuManager.listView).setAdapter(adapter0);
        ((ListView) menuManager.listView).setBackgroundColor(ThemeManager.getInstance().current.headerColor);
        ((ListView) menuManager.listView).setOnItemClickListener(
                new ItemClickListener(menuManager, 1));
        ((ListView) menuManager.listView).setOnTouchListener(
                new KeyboardDismissListener(2));
        // get the references to child item views
        unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);
        unreadEventView = (TextView) findViewById(R.id.unread_event_number);

        // Sets the toolbar's starting state, with no connecting indicator and a sync bar that
        // follows syncing.
        setConnecting(false);
        refreshSyncState();
        WindowManager wmanager = this.getWindowManager();
        Display mDisplay = wmanager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        // The screen width and height in pixels go into pendingCount and retryCount, and
        // fileStore.extra is the width minus 80dp. Example: 1080px wide at density 3 gives 1080 -
        // 240 = 840.
        AppMain.instance.pendingCount = dm.widthPixels;
        AppMain.instance.retryCount = dm.heightPixels;
        AppMain.instance.fileStore.extra = AppMain.instance.pendingCount - ViewUtils.dpToPx(80);

        // The TransferManager gets fresh concurrent maps and a main-looper handler, and is stored
        // as backupDb. onDestroy clears its locks and pending handler callbacks.
        TransferManager appLocks = new TransferManager();
        appLocks.entries = new ConcurrentHashMap<>();
        appLocks.locks = new ConcurrentHashMap<>();
        appLocks.activity = this;
        appLocks.handler = new Handler(Looper.getMainLooper());
        AppMain.instance.backupDb = appLocks;
        // A stored session is restored (caches, rooms, kernel connect); without one, onResume
        // goes to the login screen.
        if (AppMain.instance.checkActivated()) {
            AppMain.instance.recentStore.initData();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        int menuid = 0;
        FileEntry config = AppMain.instance.stickerConfig;

        if (config.fileType == 0) {
            if (config.enabled){
                menuid =  R.menu.menu_enterprise;
            }
        }else if (config.fileType == 1 && !config.visible || config.enabled) {
            menuid = R.menu.menu_maincreate;
        }

        if (currentTab == 2) {
            if (config.fileType == 0) {
                menuid = R.menu.menu_setting_office;
            }else{
                menuid = R.menu.menu_setting_market;
            }
        }

        if(menuid > 0){
            getMenuInflater().inflate(menuid, menu);
            // Inside the create menu, the new-club entry shows only when enabled. When visible is
            // true, the search, scan and QR entries are hidden.
            if(menuid == R.menu.menu_maincreate){
                MenuItem item = menu.findItem(R.id.action_more);
                if (item != null && item.hasSubMenu()) {
                    android.view.SubMenu subMenu = item.getSubMenu();
                    MenuItem newRoomItem = subMenu.findItem(R.id.id_popmenu_newclub);
                    if (newRoomItem != null){
                        newRoomItem.setVisible(AppMain.instance.stickerConfig.enabled);
                    }

                    if(AppMain.instance.stickerConfig.visible){

                        MenuItem searchItem = subMenu.findItem(R.id.id_popmenu_search);
                        if (searchItem != null){
                            searchItem.setVisible(false);
                        }

                        MenuItem scan = subMenu.findItem(R.id.id_popmenu_scan);
                        if (scan != null){
                            scan.setVisible(false);
                        }

                        MenuItem qrcode = subMenu.findItem(R.id.id_popmenu_qrcode);
                        if (qrcode != null){
                            qrcode.setVisible(false);
                        }
                    }
                }
            }

        }
       // The overflow icon is tinted with bubbleColor, whichever menu was inflated.
       MenuItem item = menu.findItem(R.id.action_more);
        if (item != null && item.getIcon() != null) {
            item.getIcon()
                    .setColorFilter(ThemeManager.getInstance().current.bubbleColor,  android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissGroupReceiver);
        TransferManager fileSyncView = AppMain.instance.backupDb;
        if (fileSyncView != null) {
            ((ConcurrentHashMap) fileSyncView.locks).clear();
            ((Handler) fileSyncView.handler).removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.id_popmenu_logout:
                AppMain.instance.mainActivity.showLogoutDialog(this);
                break;
            case R.id.id_popmenu_profile:
                Intent profileIntent = new Intent(this, Activity_Profile.class);
                startActivity(profileIntent);
                break;
            case R.id.id_popmenu_newclub:
                // Creating a club needs permission 17. Otherwise the current chat id and selection
                // are reset before Activity_CreateClub opens with cid 0.
                if (!AppMain.instance.messageStore.hasPermission(17)) {
                    Prompts.showConfirmDialog(Activity_Main.this, "\u5f53\u524d\u5e10\u53f7\u65e0\u521b\u5efa\u7fa4\u7684\u6743\u9650");
                    return super.onOptionsItemSelected(item);
                }
                AppMain.instance.currentChatId = 0L;
                AppMain.instance.selectedItems.clear();
                Intent intent = new Intent();
                intent.setClass(Activity_Main.this, Activity_CreateClub.class);
                Bundle extras = new Bundle();
                extras.putLong("cid", 0L);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.id_popmenu_search:
                Intent searchIntent = new Intent();
                searchIntent.setClass(Activity_Main.this, Activity_Friend_Search.class);
                Bundle searchExtras = new Bundle();
                searchExtras.putLong("useruid", 0L);
                searchIntent.putExtras(searchExtras);
                startActivity(searchIntent);
                break;
            case R.id.id_popmenu_scan:
                // Scans only QR codes, with camera 0, no beep, the barcode image kept and
                // orientation unlocked, inside Activity_Scanner. The result goes through
                // resultLauncher to EventDispatcher kind 5.
                ScanOptions options = new ScanOptions();
                options.setDesiredBarcodeFormats((List) Arrays.asList(new String[]{ScanOptions.QR_CODE}));
                options.setPrompt("将二维码放入框内扫描\n");
                options.setCameraId(0);
                Boolean disabled = Boolean.FALSE;
                options.setBeepEnabled(disabled);
                options.setBarcodeImageEnabled(Boolean.TRUE);
                options.setOrientationLocked(disabled);
                options.setCaptureActivity(Activity_Scanner.class);
                resultLauncher.launch(options);
                break;
            case R.id.id_popmenu_qrcode:
                Intent qrCodeIntent = new Intent(Activity_Main.this, Activity_QRCode.class);
                startActivity(qrCodeIntent);
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dismiss any system notifications when the user returns to the app
        android.app.NotificationManager nm = (android.app.NotificationManager)
                AppMain.instance.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }

        // With no activated account, the login screen opens with showtips false and the rest of
        // onResume is skipped.
        if (!AppMain.instance.checkActivated()) {
            Intent intent = new Intent();
            intent.setClass(this, Activity_InputLogin.class);
            Bundle extras = new Bundle();
            extras.putBoolean("showtips", false);
            intent.putExtras(extras);
            startActivity(intent);
            return;
        }
        // The connecting indicator shows for as long as the connection is not authenticated.
        setConnecting(!AppMain.instance.networkMonitor.authenticated);

        ServerConnection LM = AppMain.instance.networkMonitor;
        // A connect starts only when the connection is neither authenticated nor already
        // connecting, so repeated resumes do not start a second attempt.
        if (!LM.authenticated && !LM.connecting && !LM.authenticated) {
            AppMain.instance.recentStore.connect();
        }
        // Once a sync has happened, MainUiRunnable kind 4 runs 400ms after resume.
        if (AppMain.instance.lastSyncTime > 0L) {
            new Handler().postDelayed(new MainUiRunnable(this,4), 400L);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!AppMain.instance.networkMonitor.authenticated) {
            ViewListManager uL = AppMain.instance.userCache;
            if (uL != null) {
                uL.pending.size();
            }
        }

    }


}
