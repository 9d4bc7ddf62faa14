/*
 * Mode 0 only shows the relogin toast. Every other mode first closes the AppLocks lock, then shows
 * the data error text with the mode in brackets, such as "(4)" for a size mismatch.
 */
package app.activate.tasks;

import android.widget.Toast;

import app.club.dialogs.AppLocks;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputLogin;

// 登录页提示：0 为会话失效后重新登录，其它为登录数据错误
public final class ToastRunnable implements Runnable {
  public final Activity_InputLogin activity;
  public final int mode;

  public ToastRunnable(final Activity_InputLogin holder, final int msgtype) {
    this.activity = holder;
    this.mode = msgtype;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        Toast.makeText(activity, R.string.login_relogin, Toast.LENGTH_LONG).show();
        break;
      }
      default: {
        // 1 file name missing, 2 empty reply, 3 file missing, 4 size mismatch, 5 no data,
        // 6 empty JSON.
        AppLocks.getInstance().dismiss();
        Toast.makeText(activity, activity.getString(R.string.login_error_data) + " (" + mode + ")", Toast.LENGTH_LONG).show();
      }
    }
  }
}
