package holder;

/**
 * Compile-only stand-in for PictureSelector video preview player, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class VideoPlayerHolder {
    public android.media.MediaPlayer mediaPlayer;
    public android.widget.TextView timeText;
    public android.widget.SeekBar seekBar;
    public android.os.Handler handler;
}
