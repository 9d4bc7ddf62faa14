/*
 * Only afterTextChanged does anything: it shows the clear button while the field has text, and it
 * drops the picked account.
 */
package app.activate.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garmefen.garmefen.activate.Activity_InputLogin;

// 密码框（2）：有内容时显示清除按钮；修改掩码后的密码时不再使用已保存的密码
public final class TextChangeListener implements TextWatcher {
  public final Activity_InputLogin activity;
  public final int mode;

  public TextChangeListener(final Activity_InputLogin host, final int msgtype) {
    this.activity = host;
    this.mode = msgtype;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    activity.clearPasswordButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    // Resetting to -1 makes ConnectCallback hash the typed text instead of sending the saved hash;
    // putting the mask itself in the field leaves the index alone.
    if (activity.selectedAccountIndex >= 0 && !activity.passwordMask.equals(s.toString())) {
      activity.selectedAccountIndex = -1;
    }
  }
}
