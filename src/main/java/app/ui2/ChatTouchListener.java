/*
 * Reports every touch on the chat message list to the chat screen without taking the touch over.
 */
package app.ui2;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.garmefen.garmefen.Activity_Chat;

public final class ChatTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Must be set before the first touch, or onInterceptTouchEvent throws a NullPointerException.
     */
    public Activity_Chat activityRef;

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent event) {
    }

    /**
     * Tells the chat screen its message list was touched. This always returns false.
     */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        activityRef.onContentTouched();
        // Because interception is always declined, RecyclerView never routes later events to this
        // listener's onTouchEvent, and scrolling is unaffected.
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean active) {
    }
}
