/*
 * Handles the server popup of Activity_InputServer. The remove entry deletes every saved server
 * that matches the typed address and rewrites the whole list to prefs as JSON. Any other id is
 * read as an index into servers.
 */
package app.activate.tasks;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.club.dialogs.Server;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputServer;

import java.util.List;

// 服务器列表菜单（1）：选中一项填入地址；“移除服务器”从历史中删除当前地址
public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
  public final Activity_InputServer activity;
  public final List<Server> servers;
  public final int mode;

  public MenuItemClickHandler(final Activity_InputServer host, final List<Server> list, final int msgtype) {
    this.activity = host;
    this.servers = list;
    this.mode = msgtype;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_remove_server) {
      String address = activity.edtAddress.getText().toString().trim();
      // Walking backwards keeps the indexes valid while removing, so every duplicate of the
      // address goes.
      for (int i = servers.size() - 1; i >= 0; i--) {
        if (servers.get(i).address.equals(address)) {
          servers.remove(i);
        }
      }
      activity.serverHistory.prefs.edit().putString("servers", activity.serverHistory.gson.toJson(servers)).apply();
      activity.edtAddress.setText("");
      activity.lastServerIndex = -1;
      activity.btnDropdown.setVisibility(servers.isEmpty() ? View.GONE : View.VISIBLE);
      return true;
    }
    // The remove check comes first, so its resource id is never taken as an index; ids outside the
    // list return false.
    if (id >= 0 && id < servers.size()) {
      activity.edtAddress.setText(servers.get(id).address);
      activity.lastServerIndex = id;
      return true;
    }
    return false;
  }
}
