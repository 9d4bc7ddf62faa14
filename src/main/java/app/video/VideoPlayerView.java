/*
 * Frame layout that owns a MediaPlayer and the AspectRatioSurfaceView that shows it. When the
 * surface is created, the player is routed to the music audio stream and given the surface's
 * holder as its display. VideoSizeListener reads surfaceView from here to resize the surface once
 * the video's dimensions are known.
 */
package app.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

public final class VideoPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    public MediaPlayer mediaPlayer;
    public AspectRatioSurfaceView surfaceView;

    public VideoPlayerView(Context context) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mediaPlayer must be assigned before the surface exists, or this callback throws a
        // NullPointerException.
        MediaPlayer mp = this.mediaPlayer;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setDisplay(holder);
    }
    /**
     * Neither format or size changes nor destruction detach the player here, so it keeps the
     * holder it was given.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public AspectRatioSurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
