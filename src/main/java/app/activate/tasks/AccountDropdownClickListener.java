/*
 * Lets the login screen pick one of its stored accounts. A click builds a popup from accountStore,
 * anchored to the account field. Choosing an item fills both fields and records which account was
 * picked.
 */
package app.activate.tasks;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.club.dialogs.Account;

import com.garmefen.garmefen.activate.Activity_InputLogin;

import java.util.List;

// 弹出最近登录的帐号，选中后填入帐号并以掩码代替已保存的密码
public final class AccountDropdownClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
  public final Activity_InputLogin activity;

  public AccountDropdownClickListener(final Activity_InputLogin host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    PopupMenu popup = new PopupMenu(activity, activity.account_edit);
    List<Account> accounts = activity.accountStore.getAccounts();
    for (int i = 0; i < accounts.size(); i++) {
      // The item id is the list index, and onMenuItemClick uses it to find the account again.
      popup.getMenu().add(0, i, i, accounts.get(i).username);
    }
    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The list is read again instead of being kept from onClick, so an id that no longer fits it
    // returns false below.
    List<Account> accounts = activity.accountStore.getAccounts();
    int index = item.getItemId();
    if (index < 0 || index >= accounts.size()) {
      return false;
    }
    activity.selectedAccountIndex = index;
    activity.account_edit.setText(accounts.get(index).username);
    // A stored hash lets the login go out without typing the password again.
    activity.pswd_edit.setText(accounts.get(index).passwordHash != null ? activity.passwordMask : "");
    return true;
  }
}
