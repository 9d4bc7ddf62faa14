/*
 * Mirrors activity lifecycles into the shared AppMain.activityStack: creation pushes the activity
 * and destruction removes it, while the other callbacks do nothing.
 */
package app.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garmefen.garmefen.AppMain;

/** Keeps AppMain.activityStack: the activities alive, the newest on top. */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final AppMain app;
    public final int kind;

    public LifecycleCallbacks(AppMain app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppMain.activityStack.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This removes the activity wherever it sits in the stack, not only at the top, because
        // screens can be destroyed out of creation order.
        AppMain.activityStack.remove(activity);
    }

    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
