package media;

import android.media.MediaPlayer;

import com.garmefen.garmefen.AppMain;

import app.chat.ui.VoicePlayer;
import app.measurement.Session;

/**
 * End of a voice message: stops the playing animation of the current VoicePlayer and marks the
 * shared session and the app as no longer playing.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Session session;
    public final int mode;

    public PlaybackCompletionListener(Session session, int mode) {
        this.session = session;
        this.mode = mode;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        VoicePlayer current = VoicePlayer.current;
        if (current != null && current.animation != null) {
            current.animation.stop();
            current.animation.selectDrawable(0);
        }
        session.isPlaying = false;
        AppMain.instance.isActivated = false;
    }
}
