package app.viewstate;

import android.view.View;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ViewStates {
    public static void apply(View view, Object state) {
    }
}
