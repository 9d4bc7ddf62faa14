/*
 * Setting selectedAccountIndex to -1 makes ConnectCallback send AppMain.md5 of the typed password
 * rather than a stored hash.
 */
package app.activate.tasks;

import android.view.View;

import com.garmefen.garmefen.activate.Activity_InputLogin;

// 清空密码输入框
public final class ClearPasswordClickListener implements View.OnClickListener {
  public final Activity_InputLogin activity;

  public ClearPasswordClickListener(final Activity_InputLogin host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    activity.pswd_edit.setText("");
    activity.selectedAccountIndex = -1;
  }
}
