package app.common;

import android.app.Activity;

/** Holds the activity a dialog or picker belongs to. */
public class ActivityHolder {
    public Activity activity;
}
