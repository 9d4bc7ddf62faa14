/*
 * Click handler that closes the server test screen by calling finish on the activity passed to its
 * constructor.
 */
package app.activate.tasks;

import android.view.View;

import com.garmefen.garmefen.activate.Activity_TestServer;

// 点击后关闭页面
public final class CloseClickListener implements View.OnClickListener {
  public final Activity_TestServer activity;

  public CloseClickListener(final Activity_TestServer host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
