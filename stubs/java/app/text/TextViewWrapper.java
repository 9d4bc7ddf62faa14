package app.text;

/**
 * Compile-only stand-in for a TextView wrapper, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class TextViewWrapper {
    public TextViewWrapper(android.widget.TextView view) {
    }
}
