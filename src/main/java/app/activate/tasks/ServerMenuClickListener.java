/*
 * Builds a popup menu, anchored at the dropdown button, that lists the saved server addresses
 * followed by a remove entry. Clicks go to a MenuItemClickHandler. Each server item's id is its
 * index in the list, and the handler receives that same list, so it can map an id back to a
 * server.
 */
package app.activate.tasks;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.club.dialogs.Server;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputServer;

import java.util.List;

// 弹出服务器列表菜单
public final class ServerMenuClickListener implements View.OnClickListener {
  public final Activity_InputServer activity;

  public ServerMenuClickListener(final Activity_InputServer host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    final List<Server> dataList = activity.serverHistory.getServers();
    PopupMenu popup = new PopupMenu(activity, activity.btnDropdown, Gravity.END);
    Menu menu = popup.getMenu();
    // 添加服务器列表项
    for (int i = 0; i < dataList.size(); i++) {
      Server server = dataList.get(i);
      // The item id is the list index i, which the handler uses to look up the entry in dataList.
      MenuItem item = menu.add(0, i, 0, server.address);
      // 高亮显示当前选中的服务器
      if (i == activity.lastServerIndex) {
        item.setIcon(R.drawable.ic_check);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
    }
    // 添加"移除服务器"选项
    menu.add(0, R.id.menu_remove_server, 0, R.string.remove_server);
    // The handler gets the same dataList instance that built the items, so item ids index into it.
    popup.setOnMenuItemClickListener(new MenuItemClickHandler(activity, dataList, 1));
    popup.show();
  }
}
