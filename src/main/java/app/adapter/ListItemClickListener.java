package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputDept;

import app.chat.model.ChatState;
import app.chat.model.Conversation;

/**
 * Built with a kind alone it is a touch listener that hides the keyboard, as
 * KeyboardDismissListener does. Built with a target, kind 4 picks the tapped department row of
 * Activity_InputDept and stores it for the registration screen.
 */
public final class ListItemClickListener implements View.OnTouchListener, AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ListItemClickListener(int kind) {
        this.kind = kind;
        this.target = null;
    }

    public ListItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AppMain.instance.hideKeyboard(view);
        // The touch is left unconsumed, so scrolling and clicks still work.
        return false;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Activity_InputDept activity = (Activity_InputDept) this.target;
        activity.adapter.selectedPosition = position;
        activity.adapter.notifyDataSetChanged();
        Conversation conv = ((ChatState) activity.deptList.get(position)).conversation;
        AppMain.instance.prefs.putConfigValue("selected_deptid", String.valueOf(conv.id));
        AppMain.instance.prefs.putConfigValue("selected_deptname", conv.name);
    }
}
