package com.google.android.gms.common.api.internal;

/**
 * Compile-only stand-in for material BottomSheetBehavior.StateSettlingTracker, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class w_2 {
    public boolean c;
    public Object e;
    public int b;
    public drag.DragState dragHelper;

    public void b(int state) {
    }
}
