package fragments;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager.LaunchedFragmentInfo, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class LaunchRequest {
    public String who;
    public int requestCode;
}
