/*
 * Forwards measurement events to a zzdw listener, passing source, name, extras and timestamp
 * through unchanged.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventForwarder implements MeasurementEventListener {
    public final AppMeasurementDynamiteService service;
    public final zzdw listener;

    public EventForwarder(AppMeasurementDynamiteService service, zzdw listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onEvent(String source, String event, Bundle extras, long time) {
        // A RemoteException from the listener is logged as an error instead of propagating; if the
        // service holds no MeasurementService, the failure is dropped silently.
        try {
            this.listener.zza(source, event, extras, time);
        } catch (RemoteException e) {
            MeasurementService measurementService = this.service.a;
            if (measurementService != null) {
                ComponentHost logger = measurementService.logger;
                MeasurementService.checkLoggerReady(logger);
                logger.errorLog.logWithArg("Event listener threw exception", e);
            }
        }
    }
}
