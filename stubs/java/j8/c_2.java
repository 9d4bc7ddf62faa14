package j8;

/**
 * Compile-only stand-in for zxing BeepManager error listener, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class c_2 implements android.media.MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(android.media.MediaPlayer player, int what, int extra) {
        return false;
    }
}
