/*
 * Runs when the login server probe reports, then builds the login JSON and hands it to the
 * activity's requestSender with the stored request code. The probe result sets https or http on
 * serverConfig before loginUrl is built, so the order of those two calls matters. The account is
 * written to prefs before the request goes out, whatever the reply turns out to be.
 */
package app.activate.tasks;

import app.chat.net.ResultCallback;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppUtils;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputLogin;

import org.json.JSONException;
import org.json.JSONObject;

// 探测登录服务器后发送登录请求（结果由 TypedHandler 26 处理）
public final class ConnectCallback implements ResultCallback {
  public final Activity_InputLogin activity;
  public final String account;
  public final String password;
  public final int code;
  public final boolean retry;

  public ConnectCallback(final Activity_InputLogin holder, final String user, final String pswd, final int reqCode, final boolean again) {
    this.activity = holder;
    this.account = user;
    this.password = pswd;
    this.code = reqCode;
    this.retry = again;
  }

  /**
   * 1 is https reachable, 2 is http reachable, 3 is unreachable (ConnectTask kind 0).
   */
  @Override
  public final void onResult(int resultCode) {
    // Only 3 stops here; any other code, 2 or an unexpected value, falls through and turns SSL
    // off.
    if (resultCode == 3) {
      activity.showLoginError(1001);
      return;
    }
    AppMain.instance.serverConfig.setUseSsl(resultCode == 1);
    String url = AppMain.instance.serverConfig.loginUrl("/api/v12/app/login");
    try {
      JSONObject data = new JSONObject();
      data.put("action", String.valueOf(ActionType.EAW_Default.ordinal()));
      data.put("domain_id", String.valueOf(AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer)));
      data.put("account", account);
      // The mask stands for the hash saved with the account picked from the history.
      boolean saved = activity.selectedAccountIndex >= 0 && activity.passwordMask.equals(password);
      data.put("password", saved ? activity.accountStore.getAccounts().get(activity.selectedAccountIndex).passwordHash : AppMain.md5(password));
      data.put("devtype", String.valueOf(6));
      AppMain.instance.prefs.putConfigValue("account", account);
      AppMain.instance.prefs.putConfigValue("last_account", account);
      activity.requestSender.send(code, url, data, false);
    } catch (JSONException e) {
      activity.showLoginError(1001);
    }
  }
}
