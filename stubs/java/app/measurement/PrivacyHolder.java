package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's consent task holder (zzjq), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class PrivacyHolder {
    public Object service;

    public void complete() {
    }
}
