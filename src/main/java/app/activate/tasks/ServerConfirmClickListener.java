/*
 * Validates the server address typed on the input screen, saves it and then opens the server test
 * screen. Empty input, or a host part containing a space, a backslash or a double quote, sets an
 * error on the field and stops before anything is saved.
 */
package app.activate.tasks;

import android.content.Intent;
import android.view.View;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputServer;
import com.garmefen.garmefen.activate.Activity_TestServer;

// 校验服务器地址后进入测试页面
public final class ServerConfirmClickListener implements View.OnClickListener {
  public final Activity_InputServer activity;

  public ServerConfirmClickListener(final Activity_InputServer host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    String input = activity.edtAddress.getText().toString().trim();
    if (input.isEmpty()) {
      activity.edtAddress.setError(activity.getString(R.string.activate_server1));
      return;
    }
    // 移除端口号部分（格式：host:port）
    int colonIndex = input.lastIndexOf(':');
    // Only a colon that is not the last character counts as a port separator. For example,
    // "example.com:6800" gives "example.com", while "example.com:" is kept whole. Because
    // lastIndexOf is used, only the text after the final colon is dropped.
    String serverIp = colonIndex != -1 && colonIndex < input.length() - 1
            ? input.substring(0, colonIndex)
            : input;
    // 服务器地址不能包含这些字符
    if (serverIp.contains(" ") || serverIp.contains("\\") || serverIp.contains("\"")) {
      activity.edtAddress.setError("Invalid server address");
      activity.edtAddress.requestFocus();
      return;
    }
    // This runs only after both checks pass, so rejected input is never saved.
    activity.saveServerAddress();
    // 切换到测试页面
    Intent intent = new Intent();
    intent.setClass(activity, Activity_TestServer.class);
    activity.startActivity(intent);
  }
}
