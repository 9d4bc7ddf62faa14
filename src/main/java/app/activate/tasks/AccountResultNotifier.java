/*
 * Shows a confirm dialog on the registration screen that reports an account result. It is built as
 * a Runnable so the dialog step can be posted and run later.
 */
package app.activate.tasks;

import app.core.CallbackAdapter;
import app.media2.AppUtils;

import com.garmefen.garmefen.activate.Activity_InputRegister;

// 注册结果通知任务
public final class AccountResultNotifier implements Runnable {
  public final CallbackAdapter target;
  public final String accountName;
  /**
   * Mode 0 selects the first message text and any other value selects the second. Both texts embed
   * accountName.
   */
  public final int mode;

  public AccountResultNotifier(final CallbackAdapter holder, final String name, final int msgtype) {
    this.mode = msgtype;
    this.target = holder;
    this.accountName = name;
  }
  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        String message = "\u5e10\u53f7 " + accountName + " \u5df2\u88ab\u4f7f\u7528";
        // target.target must be an Activity_InputRegister, or this cast throws ClassCastException.
        AppUtils.showConfirmDialog((Activity_InputRegister) target.target, message);
        break;
      }
      default: {
        String message = "\u5e10\u53f7 " + accountName + " \u6ce8\u518c\u5931\u8d25";
        AppUtils.showConfirmDialog((Activity_InputRegister) target.target, message);
      }
    }
  }
}
