package app.fragment;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager.LaunchedFragmentInfo, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class PermissionRequest {
    public String who;
    public int requestCode;
}
