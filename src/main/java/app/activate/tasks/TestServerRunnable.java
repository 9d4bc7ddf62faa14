/*
 * Runs one step of the server test for the test screen, chosen by mode. Mode 0 opens a connection
 * to the configured login server, mode 1 sends a login-server test request, and any other value
 * sends a data-server test request. Replies arrive asynchronously: through a CallbackDispatcher
 * with code 27, or through the activity's RequestSender objects with request codes 22 and 23. Both
 * senders are created lazily on the activity and reused on later runs.
 */
package app.activate.tasks;

import app.chat.net.NetworkClient;
import app.chat.net.RequestSender;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppUtils;
import app.data.LoginServerConfig;
import app.dispatch.CallbackDispatcher;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_TestServer;

import org.json.JSONException;
import org.json.JSONObject;

// 测试服务器任务（连接登录服务器 / 测试登录服务器 / 测试数据服务器）
public final class TestServerRunnable implements Runnable {
  public final Activity_TestServer activity;
  public final int mode;

  public TestServerRunnable(final Activity_TestServer holder, final int msgtype) {
    this.mode = msgtype;
    this.activity = holder;
  }
  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        LoginServerConfig config = AppMain.instance.serverConfig;
        String host = config.loginServer;
        int port = config.loginPort;

        // With no login host configured, no connection is tried and showWaiting is called instead.
        if (host != null && !host.isEmpty()) {
          NetworkClient.getInstance().connect(host, port,
            new CallbackDispatcher((Object) activity, 27));
        } else {
          activity.showWaiting();
        }
        break;
      }
      case 1 : {
        String loginUrl = AppMain.instance.serverConfig.loginUrl("/api/v12/test");
        String serverAddr = AppMain.instance.serverConfig.loginServer;
        // An empty login server ends this step without sending anything, and showWaiting is not
        // called as it is in mode 0.
        if (serverAddr.isEmpty()) {
          return;
        }
        // The value from AppUtils.fnv1aHash of the address is sent as domain_id.
        long time = AppUtils.fnv1aHash(serverAddr);
            JSONObject params = new JSONObject();
            try {
              // The action is sent as the decimal string of the enum ordinal, so reordering the
              // ActionType constants changes the value sent.
              params.put("action", String.valueOf(ActionType.EAW_Test_Loginsvr.ordinal()));
              params.put("domain_id", time);
              // Lazy creation keeps one RequestSender on the activity across repeated tests.
              if (activity.loaderKernel == null) {
                activity.loaderKernel = new RequestSender();
              }
              // Request code 22 separates this reply from the data-server request, which uses 23.
              activity
                .loaderKernel
                .send(22, loginUrl, params, false);
            } catch (JSONException ignored) {

            }
        break;
      }
      default: {
        // dataUrl may fill an empty dataServer from the login_server setting before building the
        // URL.
        String dataUrl = AppMain.instance.serverConfig.dataUrl("/api/v12/test");
        JSONObject params;
        try {
          params = new JSONObject();
          params.put("action", String.valueOf(ActionType.EAW_Test_Datasvr.ordinal()));

          if (activity.loaderLogin == null) {
            activity.loaderLogin = new RequestSender();
          }
          activity
            .loaderLogin
            .send(23, dataUrl, params, false);
        } catch (JSONException e) {
        }

      }
    }
  }
}
