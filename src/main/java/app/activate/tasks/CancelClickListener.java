/*
 * Click handler that closes the server-address input screen by calling finish on the activity
 * passed to its constructor.
 */
package app.activate.tasks;

import android.view.View;

import com.garmefen.garmefen.activate.Activity_InputServer;

// 点击后关闭页面
public final class CancelClickListener implements View.OnClickListener {
  public final Activity_InputServer activity;

  public CancelClickListener(final Activity_InputServer host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
