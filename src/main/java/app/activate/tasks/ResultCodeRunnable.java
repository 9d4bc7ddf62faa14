/*
 * The owner is cast only in mode 6, so in other modes it can be any object or null. Every mode
 * other than 6 stores the result code as a string under runmode.
 */
package app.activate.tasks;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputLogin;

// 登录结果码提示，或保存测试服务器返回的运行模式
public final class ResultCodeRunnable implements Runnable {
  public final Object owner;
  public final int resultCode;
  public final int mode;

  public ResultCodeRunnable(final Object holder, final int code, final int msgtype) {
    this.owner = holder;
    this.resultCode = code;
    this.mode = msgtype;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 6 : {
        ((Activity_InputLogin) owner).showLoginError(resultCode);
        break;
      }
      default: {
        // Read back by Activity_InputRegister through AppMain.getConfigValue("runmode").
        AppMain.instance.prefs.putConfigValue("runmode", String.valueOf(resultCode));
      }
    }
  }
}
