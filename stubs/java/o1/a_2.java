/*
 * Compile-only stand-in for androidx LocalBroadcastManager.ReceiverRecord (receiver, dead) as
 * ChatMessageHandler's library case (mode 1) reads it; the app never runs it.
 */
package o1;

import android.content.BroadcastReceiver;

public final class a_2 {
    public BroadcastReceiver b;
    public boolean d;
}
