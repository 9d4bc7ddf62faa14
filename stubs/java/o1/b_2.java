/*
 * Compile-only stand-in for androidx LocalBroadcastManager's private state (mAppContext,
 * mReceivers, mPendingBroadcasts) as ChatMessageHandler's library case (mode 1) reads it. That
 * case copies LocalBroadcastManager's own handler; nothing in the app constructs it, so this class
 * never runs.
 */
package o1;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class b_2 {
    public Context a;
    public final HashMap b = new HashMap();
    public final ArrayList d = new ArrayList();
}
