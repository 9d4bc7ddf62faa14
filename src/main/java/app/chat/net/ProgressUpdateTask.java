/*
 * Runnable that turns a 0 to 1 fraction into a whole percentage for the chat activity's sync bar;
 * for example 0.257 becomes 25 because the cast truncates.
 */
package app.chat.net;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

public final class ProgressUpdateTask implements Runnable {
    public final float progress;

    public ProgressUpdateTask(float progress) {
        this.progress = progress;
    }

    @Override
    public final void run() {
        Activity_Chat chatActivity = AppMain.instance.chatActivity;
        if (chatActivity != null) {
            chatActivity.setSyncProgress((int) (this.progress * 100.0f));
        }
    }
}
