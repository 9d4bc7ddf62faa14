package fragments;

/**
 * Compile-only stand-in for androidx.fragment Fragment (result delivery), named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class Page {
    public void deliverActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
