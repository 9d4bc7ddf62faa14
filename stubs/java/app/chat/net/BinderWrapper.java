package app.chat.net;

import android.os.IBinder;
import android.os.RemoteException;
import app.measurement.EventInterceptor;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class BinderWrapper implements EventInterceptor {
    public BinderWrapper(IBinder binder) throws RemoteException {
    }
}
