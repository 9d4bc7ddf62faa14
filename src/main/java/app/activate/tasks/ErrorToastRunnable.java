/*
 * Closes the AppLocks lock, then shows a long toast made of the login_error_data text, the mode in
 * brackets and the exception's message.
 */
package app.activate.tasks;

import android.widget.Toast;

import app.club.dialogs.AppLocks;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputLogin;

// 登录回复（0）或登录文件（1）处理出错时提示
public final class ErrorToastRunnable implements Runnable {
  public final Activity_InputLogin activity;
  public final Exception error;
  public final int mode;

  public ErrorToastRunnable(final Activity_InputLogin holder, final Exception e, final int msgtype) {
    this.activity = holder;
    this.error = e;
    this.mode = msgtype;
  }

  @Override
  public final void run() {
    AppLocks.getInstance().dismiss();
    Toast.makeText(activity, activity.getString(R.string.login_error_data) + " (" + mode + "): " + error.getMessage(), Toast.LENGTH_LONG).show();
  }
}
