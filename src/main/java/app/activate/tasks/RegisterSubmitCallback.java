/*
 * The public fields have no constructor and must be assigned before the probe reports. onResult
 * then sends the registration JSON through the activity's loader with request code 2.
 */
package app.activate.tasks;

import app.chat.net.ResultCallback;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppUtils;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputRegister;

import org.json.JSONException;
import org.json.JSONObject;

// 探测登录服务器后发送注册请求（结果由 app.core.CallbackAdapter 处理）
public final class RegisterSubmitCallback implements ResultCallback {
  public Activity_InputRegister activity;
  public String account;
  public String name;
  public String password;

  /**
   * 1 is https reachable, 2 is http reachable; the request is sent whatever the result, like the
   * register init request.
   */
  @Override
  public final void onResult(int resultCode) {
    // Codes other than 1 and 2 leave the SSL setting as it was, so the URL keeps the previous
    // scheme.
    if (resultCode == 1 || resultCode == 2) {
      AppMain.instance.serverConfig.setUseSsl(resultCode == 1);
    }
    String url = AppMain.instance.serverConfig.loginUrl("/api/v12/register/new");
    try {
      JSONObject data = new JSONObject();
      data.put("action", String.valueOf(ActionType.EAW_Register_New.ordinal()));
      data.put("domain_id", String.valueOf(AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer)));
      data.put("account", account);
      data.put("name", name);
      data.put("password", AppMain.md5(password));
      // selectedDeptId is read at send time, so the department last chosen on the register screen
      // is the one that is sent.
      data.put("dept_id", String.valueOf(activity.selectedDeptId));
      activity.getLoader().send(2, url, data, false);
    } catch (JSONException e) {
    }
  }
}
