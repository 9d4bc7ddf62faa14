/*
 * Download listener for the chat screen that acts once a chat message's image download ends. On
 * success it resolves the message's local file and, if one is found, starts a new thread running
 * DeferredAction (code 2) with the activity, the app context and the file. If the download failed
 * or no file resolves, a short error toast is shown instead.
 */
package app.chat;

import android.content.Context;
import android.widget.Toast;

import app.chat.model.ChatMessage;
import app.startup.DeferredAction;
import download.DownloadListener;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.File;

public final class ImageDownloadCallback implements DownloadListener {

    public final Activity_Chat activity;

    public ImageDownloadCallback(final Activity_Chat activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadFinished(final ChatMessage chatMessage, final boolean b) {
        final File imageFile;

        // The local file is only looked up when the download reported success.
        if (b) {
            imageFile = Activity_Chat.resolveLocalFile(chatMessage);
        } else {
            imageFile = null;
        }

        if (imageFile != null) {
            final Context applicationContext = AppMain.instance.getApplicationContext();
            new Thread(new DeferredAction(this.activity, applicationContext, imageFile, 2)).start();
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(
                AppMain.instance.getApplicationContext(),
                this.activity.getString(R.string.image_download_failed), 0).show();
        }
    }
}
