package j8;

/**
 * Compile-only stand-in for zxing BeepManager completion listener, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class b_2 implements android.media.MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(android.media.MediaPlayer player) {
    }
}
