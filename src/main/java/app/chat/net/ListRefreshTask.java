/*
 * Runnable that MessageSyncTask posts to a GroupSyncThread's main handler during and after message
 * sync; it holds a kind and the thread.
 */
package app.chat.net;

public final class ListRefreshTask implements Runnable {
    public final int kind;
    public final GroupSyncThread groupSyncThread;

    public ListRefreshTask(GroupSyncThread groupSyncThread, int kind) {
        this.kind = kind;
        this.groupSyncThread = groupSyncThread;
    }

    /**
     * This constructor always yields kind 1; processed and total don't affect it.
     */
    public ListRefreshTask(GroupSyncThread groupSyncThread, int processed, int total) {
        this.kind = 1;
        this.groupSyncThread = groupSyncThread;
    }

    /**
     * kind comes from the third argument; MessageSyncTask passes 2 here after a batch of at least
     * 50 messages.
     */
    public ListRefreshTask(GroupSyncThread groupSyncThread, int total, int kind, byte marker) {

        this.kind = kind;
        this.groupSyncThread = groupSyncThread;
    }

    @Override
    public final void run() {
        // No kind has any work left to do here.
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            default:
                break;
        }
    }
}
