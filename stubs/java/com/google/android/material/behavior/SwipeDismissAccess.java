package com.google.android.material.behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Compile-only accessor for SwipeDismissBehavior's package-private viewDragHelper and
 * swipeDirection, which the library case 28 of app.adapter.DispatchTask (SwipeDismissBehavior's
 * settle runnable) and app.core.CallbackAdapter.perform (its dismiss action) read.
 * The app never runs it.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {
    }

    public static ViewDragHelper dragHelper(SwipeDismissBehavior<?> behavior) {
        return behavior.viewDragHelper;
    }

    public static int swipeDirection(SwipeDismissBehavior<?> behavior) {
        return behavior.swipeDirection;
    }
}
