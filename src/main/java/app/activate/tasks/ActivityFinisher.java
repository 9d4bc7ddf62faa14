/*
 * Closes the registration screen when run, in mode 0 first showing the msgbox27 string message.
 */
package app.activate.tasks;

import app.core.CallbackAdapter;
import app.measurement.DialogHelper;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputRegister;

// 提示消息后关闭注册页，或直接关闭注册页
public final class ActivityFinisher implements Runnable {
  public final CallbackAdapter target;
  /**
   * Mode 0 shows the message and then finishes; any other value only finishes.
   */
  public final int mode;

  public ActivityFinisher(final CallbackAdapter holder, final int msgtype) {
    this.mode = msgtype;
    this.target = holder;
  }
  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        // The message is shown before finish() is called on the same Activity_InputRegister that
        // target.target holds.
        DialogHelper.showMessage((Activity_InputRegister) target.target, R.string.msgbox27);
        ((Activity_InputRegister) target.target).finish();
        break;
      }
      default: {
        ((Activity_InputRegister) target.target).finish();
      }
    }
  }
}
