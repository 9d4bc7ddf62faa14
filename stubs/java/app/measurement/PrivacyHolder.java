package app.measurement;

import android.util.SparseArray;
import app.base.Component;

/**
 * Compile-only stand-in for play-services-measurement's consent task holder (zzjq), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class PrivacyHolder {
    public Object service;
    public measurement.TaskHandle pendingTask;

    public void checkOnWorkerThread() {
    }

    public void complete() {
    }

    public void recordEvent(String origin, String name, android.os.Bundle params, boolean a, boolean b, long time) {
    }
    public void setConsent(ConsentSettings p0, boolean p1) {
        
    }
    public MeasurementService host;
    public void applyConsent(ConsentSettings p0) {
        
    }
    public void setDmaConsent(DmaConsent p0, boolean p1) {
        
    }
    public void setUserProperty(String p0, String p1, String p2, boolean p3, long p4) {
        
    }
    public void checkThread() {
        
    }
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
    public Object tcfListener;
    public Object tcfTask;
    public SparseArray prefs() {
        return null;
    }
    public void refreshTcfData() {
        
    }
    public PendingValueChecker pendingValueChecker;
    public void enableCollection() {
        
    }
    public Object triggerUriTask;
    public void triggerUris() {
        
    }
    public void processTriggerUris() {
        
    }
    public Component sessionComponent() {
        return null;
    }
    public Object setMeasurementEnabled(Boolean p0, boolean p1) {
        return null;
    }
    public void checkInitialized() {
        
    }
    public Object eventInterceptor;
}
