package com.google.android.material.behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Compile-only accessor for SwipeDismissBehavior's package-private viewDragHelper, which the
 * library case 28 of app.adapter.DispatchTask (SwipeDismissBehavior's settle runnable) reads.
 * The app never runs it.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {
    }

    public static ViewDragHelper dragHelper(SwipeDismissBehavior<?> behavior) {
        return behavior.viewDragHelper;
    }
}
