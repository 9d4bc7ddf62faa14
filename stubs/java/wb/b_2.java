package wb;

/**
 * Compile-only stand-in for PictureSelector PictureThreadUtils.SimpleTask (onCancel/onDone), named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class b_2 {
    public void c() {
    }
}
