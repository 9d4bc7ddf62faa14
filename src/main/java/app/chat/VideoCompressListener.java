/*
 * Reacts to the transcoder's callbacks for one compression. Progress updates the shared AppLocks
 * dialog. Completion, cancel and failure each dismiss that dialog first. Only completion sends
 * outputPath; failure also shows a toast.
 */
package app.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.R;
import com.otaliastudios.transcoder.TranscoderListener;

import app.chat.protocol.MessageType;
import app.club.dialogs.AppLocks;

/**
 * Follows the compression of a large video: shows its progress in the shared progress dialog,
 * and when it ends sends the compressed file as a video message.
 */
public final class VideoCompressListener implements TranscoderListener {
    public final Activity_Chat chat;
    public final String outputPath;

    public VideoCompressListener(Activity_Chat chat, String outputPath) {
        this.chat = chat;
        this.outputPath = outputPath;
    }

    @Override
    public void onTranscodeProgress(double progress) {
        // This is null when no dialog is open, and the progress step is then dropped.
        ProgressDialog dialog = (ProgressDialog) AppLocks.getInstance().dialog;
        if (dialog != null) {
            // The fraction is scaled to a percentage and truncated, so 0.427 shows as 42.
            dialog.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onTranscodeCompleted(int successCode) {
        dismiss();
        // successCode is not checked. Dismissing first closes the dialog before the send begins.
        chat.sendMediaFile(MessageType.EMT_VIDEO.code, 0, outputPath);
    }

    @Override
    public void onTranscodeCanceled() {
        dismiss();
    }

    @Override
    public void onTranscodeFailed(Throwable exception) {
        exception.printStackTrace();
        dismiss();
        Toast.makeText(chat, R.string.tooltips_compress_failed, Toast.LENGTH_LONG).show();
    }

    private void dismiss() {
        AppLocks.getInstance().dismiss();
    }
}
