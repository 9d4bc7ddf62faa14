/*
 * Plays one video full screen, choosing its source from the launching intent's extras. Sources are
 * tried in this order: a cached copy named by video_hash under the user database path, then the
 * file path in video_file, and otherwise a server load URL built from the hash. For a local file
 * the frame size is probed from the file. For the streamed case the video_width and video_height
 * extras are kept, and 480 by 640 is used when either is zero. Nothing plays when there are no
 * extras or no video_hash.
 */
package com.garmefen.garmefen;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import app.items.ClickableItem;

import com.garmefen.garmefen.widget.ScalableVideoView;

import app.chat.protocol.MessageType;
import app.club.dialogs.MediaFileUtils;
import app.ui2.ScaleMode;

import base.BaseActivity;

public class Activity_PlayVideo extends BaseActivity {
    public ScalableVideoView videoView;

    @Override
    public final void  applyTheme(){
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView adds content, which happens
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // The fullscreen and no-limits flags let the window draw under the status and navigation
        // areas. The short-edges cutout mode extends it into a display cutout on the short edges.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // Immersive sticky hides the system bars, which reappear briefly on a swipe and then hide
        // again. The LAYOUT flags keep the content laid out as if the bars were hidden.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_playvideo);
        this.initStatusBar();
        this.refreshTheme();
        videoView = findViewById(R.id.iv_video);

        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            String hash = extras.getString("video_hash");
            if(hash!=null) {
                String video_file = extras.getString("video_file");
                // Missing width or height extras read as 0, which the fallback below replaces.
                int width = extras.getInt("video_width");
                int height = extras.getInt("video_height");

                // Example: hash abc is looked up as database/object/abc.mp4 under the path
                // returned by userPath.
                String strpath = AppMain.instance.userPath("database/object/" + hash + ".mp4");
                if(AppMain.instance.fileExists(strpath)) {
                    videoView.setVideoPath(strpath);
                    ClickableItem r = MediaFileUtils.getVideoSize(strpath);
                    width = r.width;
                    height = r.height;
                }else{
                    if(AppMain.instance.fileExists(video_file)) {
                        videoView.setVideoPath(video_file);
                        ClickableItem r = MediaFileUtils.getVideoSize(video_file);
                        width = r.width;
                        height = r.height;
                    }else{
                        // The streaming URL passes the EMT_VIDEO type code, fshow=1 and the hash
                        // as the file name to /api/v12/file/load on the data host; trim strips
                        // surrounding whitespace before parsing.
                        final Uri mp4Uri = Uri.parse((AppMain.instance.serverConfig.dataUrl("/api/v12/file/load")
                                +"?ftype="+MessageType.EMT_VIDEO.code+"&fshow=1&fname="+hash).trim());
                        videoView.setVideoURI(mp4Uri);
                    }
                }

                videoView.setDisplayMode(ScaleMode.FULL_SCREEN);

                // The MediaController supplies on-screen play, pause and seek controls that act
                // through the video view.
                MediaController mediaController = new MediaController(this);
                mediaController.setMediaPlayer(videoView);

                videoView.setMediaController(mediaController);
                videoView.requestFocus();

                // Example: a streamed video launched without size extras gets 480 wide by 640
                // high.
                if (width==0 || height==0){
                    width = 480;
                    height = 640;
                }
                videoView.start();

                // The chosen size is written to the view's fields and its surface holder after
                // start. Then layout is requested and the view invalidated, so it is measured and
                // drawn again.
                ScalableVideoView view = videoView;
                view.videoWidth = width;
                view.videoHeight = height;
                view.getHolder().setFixedSize(width, height);
                view.getHolder().setSizeFromLayout();
                view.requestLayout();
                view.invalidate();
                videoView.forceLayout();
            }
        }
    }

    public void back(View view) {
        finish();
    }
}
