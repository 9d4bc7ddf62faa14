/*
 * Compile-only stand-in for androidx LocalBroadcastManager.BroadcastRecord (intent, receivers) as
 * ChatMessageHandler's library case (mode 1) reads it; the app never runs it.
 */
package h4;

public final class n_2 {
    public Object b;
    public Object c;

    public void z(int value) {
    }

    public void x(int value) {
    }
}
