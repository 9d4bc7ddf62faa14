package app.fragments;

import android.view.View;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class Operation {
    public Target fragment;
    public Object finalState;

    public static class Target {
        public View view;
    }
}
