/*
 * One click finishes the activity given at construction, with no result and no confirmation.
 */
package app.activate.tasks;

import android.app.Activity;
import android.view.View;

// 点击后关闭页面（工具栏返回按钮）
public final class BackClickListener implements View.OnClickListener {
  public final Activity activity;

  public BackClickListener(final Activity host) {
    this.activity = host;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
