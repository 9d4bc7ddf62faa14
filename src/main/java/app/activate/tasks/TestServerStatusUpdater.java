/*
 * Applies one UI update to the server test screen, chosen by mode. Mode 0 marks the kernel check
 * as failed, mode 2 marks it as passed and shows the data-check spinner, and mode 1 or any other
 * value calls startDataCheck. It touches views directly, so it has to run on the UI thread.
 */
package app.activate.tasks;

import android.graphics.Color;
import android.view.View;

import app.core.CallbackAdapter;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_TestServer;

// 更新测试结果的界面状态，或进入下一步
public final class TestServerStatusUpdater implements Runnable {
  public final CallbackAdapter holder;
  public final int mode;

  public TestServerStatusUpdater(final CallbackAdapter msgtype, int method) {
    this.mode = method;
    this.holder = msgtype;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        Activity_TestServer activity = (Activity_TestServer) holder.target;
        // On failure progressData is left as it is, so the data-check spinner is not shown.
        activity.progressKernel.setVisibility(View.GONE);
        activity.statusKernel.setImageResource(R.drawable.check_er);
        activity.tvItemKernel.setTextColor(Color.RED);
        break;
      }
      case 1 : {
        ((Activity_TestServer) holder.target).startDataCheck();
        break;
      }
      case 2 : {
        Activity_TestServer activity = (Activity_TestServer) holder.target;
        // On success the data spinner is shown here, but the data check itself is only started by
        // mode 1 or another mode.
        activity.progressData.setVisibility(View.VISIBLE);
        activity.progressKernel.setVisibility(View.GONE);
        activity.statusKernel.setImageResource(R.drawable.check_ok);
        // Context.getColor(int) needs API level 23 or later.
        activity.tvItemKernel.setTextColor(activity.getColor(R.color.dark_green));
        break;
      }
      default: {
        ((Activity_TestServer) holder.target).startDataCheck();
      }
    }
  }
}
