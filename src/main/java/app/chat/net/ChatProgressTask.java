/*
 * Runnable that forwards a fixed progress value to the current chat activity's sync progress
 * indicator, doing nothing when no chat activity is open.
 */
package app.chat.net;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

public final class ChatProgressTask implements Runnable {
    public final int progress;

    public ChatProgressTask(int i) {
        this.progress = i;
    }

    @Override
    public final void run() {
        Activity_Chat chatActivity = AppMain.instance.chatActivity;
        if (chatActivity != null) {
            chatActivity.setSyncProgress(this.progress);
        }
    }
}
