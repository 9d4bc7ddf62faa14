package pooling;

import java.util.ArrayList;

/**
 * Compile-only stand-in for androidx.customview.poolingcontainer's PoolingContainerListenerHolder
 * (internal to that library), used by a library function in app.media2.AppUtils. The app never
 * runs it.
 */
public final class ListenerHolder {
    public final ArrayList<Object> listeners = new ArrayList<>();
}
