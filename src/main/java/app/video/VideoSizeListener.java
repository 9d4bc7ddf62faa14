/*
 * Passes a MediaPlayer's reported video size on to the surface view inside a VideoPlayerView, so
 * the surface can re-measure to the video's ratio.
 */
package app.video;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  public final VideoPlayerView videoView;

   public VideoSizeListener(VideoPlayerView videoView) {
	   this.videoView = videoView;
   }

   public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
       AspectRatioSurfaceView surfaceView = this.videoView.surfaceView;
       // The size is read back from the player rather than from the width and height arguments.
       int videoWidth = mp.getVideoWidth();
       int videoHeight = mp.getVideoHeight();
       
       // MediaPlayer reports 0 when there is no video or its size is not yet known; skipping this
       // keeps the surface at its default measurement.
       if (videoWidth != 0 && videoHeight != 0) {
           surfaceView.videoWidth = videoWidth;
           surfaceView.videoHeight = videoHeight;
           // The buffer is fixed to the video's pixel size, and requestLayout makes
           // AspectRatioSurfaceView's onMeasure run again with the new ratio.
           surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
           surfaceView.requestLayout();
       }
   }
}
