/*
 * Handles a dialog's cancel button according to the action type fixed at construction. Types 0 and
 * 1 report an empty string with false to an input callback, and every other type finishes the
 * activity held by the target.
 */
package app.club.dialogs;

import android.content.DialogInterface;

import app.common.ActivityHolder;
import app.input.InputCallback;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int actionType;

    public CancelClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each branch casts the target without checking, so the target's runtime type must match
        // the action type.
        switch (actionType) {
            case 0: {
                InputCallback callback = (InputCallback) target;
                callback.onInput("", false);
                break;
            }
            case 1: {
                InputCallback callback = (InputCallback) target;
                callback.onInput("", false);
                break;
            }
            default: {
                ActivityHolder holder = (ActivityHolder) target;
                holder.activity.finish();
                break;
            }
        }
    }
}
