/*
 * Collects a dialog's content as plain fields before any dialog exists; the inflater is made once
 * from the same context. checkedItem starts at -1 and cancelable at true, and everything else
 * stays null or false until set. The list listeners read isSingleChoice with onClickListener, and
 * checkedItems with onCheckboxClickListener.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import app.input.DialogKeyListener;

/**
 * What a dialog built by app.dialog.LoginDialogHandler shows: set field by field, then applied
 * by LoginDialogHandler.buildDialog.
 */
public final class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean isMultiChoice;
    public boolean isSingleChoice;
    public int checkedItem = -1;
    public boolean[] checkedItems;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
    public View view;
    public boolean cancelable = true;
    public DialogKeyListener onKeyListener;

    public AlertParams(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
