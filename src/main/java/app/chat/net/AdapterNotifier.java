package app.chat.net;

/**
 * Delivers a result on the thread it is posted to: kind 2 hands value to a ResultCallback (the
 * probe result of ConnectTask), kind 3 the number of messages a RepairTask inserted to its
 * listener.
 */
public final class AdapterNotifier implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public AdapterNotifier(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((ResultCallback) target).onResult(value);
        } else if (kind == 3) {
            ((RepairTask) target).listener.onResult(value);
        }
    }
}
