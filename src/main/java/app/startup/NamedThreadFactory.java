package app.startup;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates threads with a fixed name and sets the thread priority
 * to the value of THREAD_PRIORITY_BACKGROUND.
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final String threadName;

    public NamedThreadFactory(@NonNull final String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(@NonNull final Runnable r) {
        // Every thread from this factory gets the same name, so threads cannot be told apart by
        // name alone.
        final Thread t = new Thread(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            r.run();
        }, threadName);
        return t;
    }
}
