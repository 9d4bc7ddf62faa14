/*
 * Holds the title, icon, message, list and custom view of one AlertDialogCompat until its onCreate
 * calls apply, which passes them to the AppCompat dialog's own setters. A custom title replaces
 * the title text and the icon. A listView takes precedence over view, and only then are adapter
 * and checkedItem used. Buttons bypass these fields and go straight to the dialog.
 */
package app.alert;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The parts of an AlertDialogCompat, applied to it when it is created.
 */
public final class AlertDialogController {
    public final AlertDialogCompat dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    /**
     * These are stock AppCompat select-dialog row layouts; apply never reads them, so whoever
     * builds the list chooses one.
     */
    public int listLayout = androidx.appcompat.R.layout.abc_select_dialog_material;
    public int multiChoiceItemLayout = androidx.appcompat.R.layout.select_dialog_multichoice_material;
    public int singleChoiceItemLayout = androidx.appcompat.R.layout.select_dialog_singlechoice_material;
    public int listItemLayout = androidx.appcompat.R.layout.select_dialog_item_material;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public boolean viewSpacingSpecified;

    public AlertDialogController(AlertDialogCompat dialog) {
        this.dialog = dialog;
    }

    /** which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    /** Puts the parts into the dialog; runs before its content is built. */
    public void apply() {
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            if (title != null) dialog.setTitle(title);
            if (icon != null) dialog.setIcon(icon);
        }
        if (message != null) dialog.setMessage(message);
        if (listView != null) {
            listView.setAdapter(adapter);
            // A checkedItem of -1 means no row; otherwise that row is checked and scrolled into
            // view, so 5 checks row 5 and selects it.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
            dialog.setView(listView);
        } else if (view != null) {
            dialog.setView(view);
        }
    }
}
