package app.fragment;

/**
 * Compile-only stand-in for androidx.fragment Fragment (permission results), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class FragmentRecord {
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
