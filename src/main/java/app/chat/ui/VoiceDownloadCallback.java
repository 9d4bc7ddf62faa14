package app.chat.ui;

import android.app.Activity;
import android.widget.Toast;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.chat.model.ChatMessage;

import download.DownloadListener;

import java.io.File;

public final class VoiceDownloadCallback implements DownloadListener {
    public final VoicePlayer player;
    public final Activity activity;
    public final String localFilePath;

    public VoiceDownloadCallback(VoicePlayer player, Activity_Chat chatActivity, String filePath) {
        this.player = player;
        this.activity = chatActivity;
        localFilePath = filePath;
    }

    @Override
    public final void onDownloadFinished(ChatMessage message, boolean success) {
        // Verify the chat activity is still valid and visible
        if (AppMain.instance.chatActivity == activity && !activity.isFinishing()) {

            // A toast duration of 0 is LENGTH_SHORT.
            if (!success) {
                // Download failed, show error message
                Toast.makeText(activity, R.string.voice_download_failed, 0).show();
            } else {
                // Download succeeded, check if file exists
                File outputFile = new File(localFilePath);

                // A successful download with no file on disk is reported the same way as a
                // failure.
                if (outputFile.exists()) {
                    // Play the audio and update message flag
                    boolean autoPlay = AppMain.instance.prefs.speakerEnabled;
                    player.retryPlayback(localFilePath, autoPlay);
                    AppMain.instance.dataDb.updateMessageFlag(message.getFlag(), message.localId, 32);
                } else {
                    // File does not exist, show error
                    Toast.makeText(activity, R.string.voice_download_failed, 0).show();
                }
            }
        }
    }
}
