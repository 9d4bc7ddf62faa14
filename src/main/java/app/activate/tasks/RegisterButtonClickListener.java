/*
 * Each click starts Activity_InputRegister from the login screen with an empty intent. The login
 * activity is not finished here, so it stays below the new screen.
 */
package app.activate.tasks;

import android.content.Intent;
import android.view.View;

import com.garmefen.garmefen.activate.Activity_InputRegister;
import com.garmefen.garmefen.activate.Activity_InputLogin;

// 从登录页打开 Activity_InputRegister
public final class RegisterButtonClickListener implements View.OnClickListener {
  public final Activity_InputLogin activity;

  public RegisterButtonClickListener(final Activity_InputLogin host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(activity, Activity_InputRegister.class);
    activity.startActivity(intent);
  }
}
