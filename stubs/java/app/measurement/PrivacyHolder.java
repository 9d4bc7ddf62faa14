package app.measurement;

import app.base.Component;

/**
 * Compile-only stand-in for play-services-measurement's consent task holder (zzjq), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter) and of app.adapter.DispatchTask.
 * The app never runs it.
 */
public class PrivacyHolder extends Component {
    public Object service;
    public measurement.TaskHandle pendingTask;
    public TcfPrefListener tcfListener;
    public ScheduledTask tcfTask;
    public ScheduledTask triggerUriTask;
    public PendingValueChecker pendingValueChecker;
    public EventInterceptor eventInterceptor;

    public void checkOnWorkerThread() {
    }

    public void complete() {
    }

    public void recordEvent(String origin, String name, android.os.Bundle params, boolean a, boolean b, long time) {
    }

    public void setConsent(ConsentSettings p0, boolean p1) {
    }

    public void applyConsent(ConsentSettings p0) {
    }

    public void setDmaConsent(DmaConsent p0, boolean p1) {
    }

    public void setUserProperty(String p0, String p1, String p2, boolean p3, long p4) {
    }

    public void setAppInstanceId(String appInstanceId) {
    }

    public void refreshTcfData() {
    }

    public void enableCollection() {
    }

    public java.util.List<TriggerUri> triggerUris() {
        return new java.util.ArrayList<>();
    }

    public void processTriggerUris() {
    }

    public Component sessionComponent() {
        return null;
    }

    public Object setMeasurementEnabled(Boolean p0, boolean p1) {
        return null;
    }
}
