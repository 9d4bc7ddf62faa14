package app.measurement;

import android.os.Bundle;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ServiceTask implements Runnable {
    public ServiceTask(ServiceClient client, AppMetadata metadata, Bundle params, int kind) {
    }

    @Override
    public void run() {
    }
}
