package app.fragment;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager.LaunchedFragmentInfo, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class LaunchRecord {
    public String who;
    public int requestCode;
}
