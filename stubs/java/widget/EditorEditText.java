package widget;

/**
 * Compile-only stand-in for the target view of androidx.core InputConnectionCompat, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class EditorEditText extends android.widget.EditText {
    public EditorEditText(android.content.Context context) {
        super(context);
    }
}
