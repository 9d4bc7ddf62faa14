/*
 * Runs when a video ends: resets the MediaPlayer, tells each FragmentHost in the owner adapter's
 * CopyOnWriteArrayList target that playback completed, then switches the surface format from
 * opaque to transparent.
 */
package app.core;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;

import app.host.FragmentHost;
import app.video.VideoPlayerView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final CallbackAdapter owner;
    public final VideoPlayerView playerView;

    public VideoCompletionListener(CallbackAdapter callbackAdapter, VideoPlayerView videoPlayerView) {
        this.owner = callbackAdapter;
        this.playerView = videoPlayerView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Resetting returns the player to idle before listeners run.
        mediaPlayer.reset();
        // Size is read on each pass over the copy-on-write list.
        for (int i = 0; i < ((CopyOnWriteArrayList) owner.target).size(); i++) {
            ((FragmentHost) ((CopyOnWriteArrayList) owner.target).get(i)).listener.onPlaybackCompleted();
        }
        VideoPlayerView view = this.playerView;
        view.surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
        view.surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
}
