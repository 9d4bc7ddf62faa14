/*
 * Shows the recent-conversation list with a search box as its first header row. onCreateView
 * inflates the views, binds the search box to SearchPanel and registers a kind 0
 * ReceiverDispatcher for the recent-list update broadcast. onActivityCreated then attaches the
 * listeners and the adapter, and onDestroyView releases the search binding and unregisters the
 * receiver. Removing an entry goes through the context menu: its single item deletes the recent
 * row from the database, queues a reload and refreshes the main unread count.
 */
package app.adapter;

import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import androidx.fragment.app.Fragment;

import app.chat.model.ChatRoom;
import app.chat.model.SearchHit;

import search.SearchPanel;

import ui.SearchViewStyler;

import theme.ThemeManager;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentListFragment extends Fragment
{
    public SearchView searchView;

    public ListView listView;

    /**
     * One worker thread, so reloads queued by reloadList run one at a time in the order queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ChatRoom chatRoom;

    /**
     * Holds SearchHit entries; a list position minus one indexes into it because of the header
     * row.
     */
    public ArrayList items = new ArrayList();

    public int selectedPosition = 0;

    public final boolean menuEnabled = true;

    public View rootView;

    /**
     * Together with busy, this blocks both building the context menu and acting on it.
     */
    public boolean removing = false;

    /**
     * While set, RecentItemHolder also leaves badges unchanged.
     */
    public boolean busy = false;

    public NodeListAdapter listAdapter;

    /**
     * Kind 0 makes each received update broadcast redraw listAdapter.
     */
    public final ReceiverDispatcher updateReceiver = new ReceiverDispatcher(this, 0);


    @Override
    public final boolean onContextItemSelected(final MenuItem paramMenuItem) {
        // 菜单被禁用或正在删除？忽略
        if (this.busy || this.removing) {
            return true;
        }
        // 获取界面选中的列表项索引；第一项是搜索框所以忽略它
        int index = this.selectedPosition - 1;
        if (index >= 0 && index < this.items.size()) {
            SearchHit searchHit = (SearchHit)this.items.get(index);
            // 点击了菜单项目
            if (paramMenuItem.getItemId() == 0) {
                // 释放掉最近联系人行
                AppMain.instance.recentDb.deleteRecent(searchHit.hitType, searchHit.hitId);

                // The list is rebuilt on the executor, while the main window's unread count is
                // refreshed right away.
                reloadList();
                AppMain.instance.mainActivity.refreshUnreadCount();
            }
        }
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, android.os.Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_recent, group, false);
        listView = this.rootView.findViewById(R.id.listview_recentlist);

        // 列表控件背景绘制
        this.listView.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);

        // 搜索框作为主列表的头部
        View headerView = inflater.inflate(R.layout.recent_list_header, listView, false);
        listView.addHeaderView(headerView);

        searchView = this.rootView.findViewById(R.id.svw_searchview);
        // -1 is MATCH_PARENT width; the height is 52dp converted to pixels.
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, ViewUtils.dpToPx(52)));

        // 应用我们的主题配色方案
        SearchViewStyler.applyThemeStyle(this.searchView);
        // Typing here searches users, as on the contacts tab (onDestroyView releases it).
        SearchPanel.getInstance().bind(this.searchView);

        // 获取主窗口想开启的聊天室
        long recentId = AppMain.instance.currentChatId;

        // Zero or a negative id means no chat is pending, so chatRoom keeps its current value.
        if (recentId > 0L) {
            this.chatRoom = AppMain.instance.chatStore.findRoom(recentId);
        }

        // 注册最近列表需要更新的广播
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppMain.instance.mainActivity);

        IntentFilter filter = new IntentFilter("com.garmefen.RECENT_LIST_NEED_UPDATE");

        // Registered here and unregistered in onDestroyView, so the registration lasts as long as
        // the view.
        broadcaster.registerReceiver(updateReceiver, filter);

        // 处理列表触摸事件
        listView.setOnTouchListener(new ListItemClickListener(2));

        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Releases the search binding made in onCreateView only while the view still has a
        // context.
        if (searchView != null && searchView.getContext() != null) {
            SearchPanel.getInstance().release(searchView);
        }

        LocalBroadcastManager.getInstance(AppMain.instance.mainActivity).unregisterReceiver(updateReceiver);
    }

    /**
     * Finds the first entry with this type and id and blanks its text, label and time without
     * removing it; with no match nothing changes.
     */
    public final void resetItem(final int hitType, final long hitId) {
        Iterator iterator = items.iterator();
        SearchHit searchHit = null;
        while (iterator.hasNext()) {
            searchHit = (SearchHit) iterator.next();
            if (searchHit.hitType == hitType && searchHit.hitId == hitId) {
                break;
            }
            // Reset after each miss so that a non-null value after the loop always means a match.
            searchHit = null;
        }
        // 清空该项的内容
        if (searchHit != null) {
            searchHit.hitText = "";
            searchHit.hitLabel = "";
            searchHit.hitTime = 0;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void reloadList()
    {
        // The TaskRunnable flag is true when the sticker config is disabled and false otherwise;
        // both cases run on the executor.
        if (!AppMain.instance.stickerConfig.enabled) {
            executor.execute(new TaskRunnable(this, true, 0));

            return;
        }

        executor.execute(new TaskRunnable(this, false, 0));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo cm)
    {
        super.onCreateContextMenu(menu, v, cm);

        //菜单被禁用或正在删除？忽略
        if (this.removing || this.busy) {
            return;
        }

        // 重新创建菜单
        menu.clear();

        String title = getString(R.string.removerecent_title);
        String label   = getString(R.string.removerecent);

        menu.setHeaderTitle(title);
        menu.add(0, 0, 0, label);
    }

    @Override
    public final void onActivityCreated(android.os.Bundle savedInstanceState)
    {
        // 标记生命周期回调已被调用
        super.onActivityCreated(savedInstanceState);

        // 设置列表项和列表项选择事件
        listView.setOnItemClickListener(new ItemClickListener(this, 0));
        // 创建长按 listview 上下文菜单
        listView.setOnCreateContextMenuListener(this);
        // 设置列表项和列表项长按事件
        listView.setOnItemLongClickListener(new LongClickDispatcher(this,1));

        // 设置列表适配器对象
        NodeListAdapter nodeListAdapter = new NodeListAdapter(this,
                getContext(), 0);

        // The adapter is built only here, after onCreateView has already set listView.
        this.listAdapter = nodeListAdapter;
        this.listView.setAdapter(nodeListAdapter);
    }

    public RecentListFragment()
    {
        super();
    }
}
