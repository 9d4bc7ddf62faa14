package app.actions;

import android.view.View;

/**
 * Long press on a chat row outside its content: not consumed, so the row's context menu opens.
 */
public final class RowLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public RowLongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
