package app.ui2;

import android.view.MotionEvent;

import com.garmefen.garmefen.Activity_Chat;
import app.media.b_2;
import v1.j0_2;

public final class ChatTouchListener implements j0_2 {
    public b_2 activityRef;

    @Override
    public final void a(MotionEvent event) {
    }

    /**
     * The object in activityRef.b must be an Activity_Chat or the cast throws. This always returns
     * false.
     */
    @Override
    public final boolean b(MotionEvent event) {
        ((Activity_Chat) activityRef.b).onContentTouched();
        return false;
    }

    @Override
    public final void c(boolean active) {
    }
}
