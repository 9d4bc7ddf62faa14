/*
 * Backs the department list of Activity_InputDept and reads activity.deptList live, so the count
 * and the rows follow that list without a copy. Each row is a plain TextView made in code, and its
 * left padding grows with the department's level. selectedPosition, set by the click listener
 * before notifyDataSetChanged, marks the highlighted row.
 */
package app.activate.tasks;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.chat.model.ChatState;
import app.chat.model.Conversation;
import app.chat.model.Theme;

import com.garmefen.garmefen.activate.Activity_InputDept;

import theme.ThemeManager;
import util.ViewUtils;

// 注册时的部门列表：每行一个部门，按层级缩进，选中行高亮
public final class DeptAdapter extends BaseAdapter {
  public final Context context;
  public final Activity_InputDept activity;
  public int selectedPosition = -1;

  public DeptAdapter(final Context context, final Activity_InputDept host) {
    this.context = context;
    this.activity = host;
  }

  @Override
  public int getCount() {
    return activity.deptList.size();
  }

  @Override
  public Object getItem(int position) {
    return activity.deptList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused only if it is a TextView; each bind sets padding, text and colours
    // again.
    TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
    Conversation dept = ((ChatState) activity.deptList.get(position)).conversation;
    int pad = ViewUtils.dpToPx(12);
    // Example: level 2 gives 12dp + 2 × 20dp = 52dp of left padding, with 12dp on the other sides.
    row.setPadding(pad + dept.level * ViewUtils.dpToPx(20), pad, pad, pad);
    row.setTextSize(16);
    row.setText(dept.name);
    Theme theme = ThemeManager.getInstance().theme;
    row.setTextColor(theme.borderColor);
    row.setBackgroundColor(position == selectedPosition ? theme.footerColor : Color.TRANSPARENT);
    return row;
  }
}
