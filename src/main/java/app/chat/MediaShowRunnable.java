package app.chat;

import com.garmefen.garmefen.Activity_Chat;

/** Sends a PNG or GIF file as it is, as an image message, posted on the chat's UI thread. */
public final class MediaShowRunnable implements Runnable {
    public final Activity_Chat chat;
    public final String filePath;

    public MediaShowRunnable(Activity_Chat chat, String filePath) {
        this.chat = chat;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        chat.sendImage(filePath);
    }
}
