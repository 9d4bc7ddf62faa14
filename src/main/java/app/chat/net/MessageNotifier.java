package app.chat.net;

import com.garmefen.garmefen.AppMain;

/** Callbacks posted by {@link MessageProcessor} while a message batch is stored. */
public final class MessageNotifier implements Runnable {
    public final int mode;
    public final MessageProcessor owner;

    /**
     * processed is not kept. Mode 0 does nothing when run.
     */
    public MessageNotifier(MessageProcessor owner, int processed) {
        this.mode = 0;
        this.owner = owner;
    }

    public MessageNotifier(MessageProcessor owner) {
        this.mode = 1;
        this.owner = owner;
    }

    @Override public void run() {
        switch (mode) {
            case 0: {
                // progress updates need no work here
                break;
            }
            // Every mode other than 0 reports the finished sync to the main activity, if one exists.
            default: {
                if (AppMain.instance.mainActivity != null) {
                    AppMain.instance.mainActivity.onSyncFinished();
                }
                break;
            }
        }
    }
}
