package app.measurement;

import app.base.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ServiceClient extends Component {
    public MeasurementServiceApi service;

    public ServiceClient(MeasurementService host) {
        this.host = host;
    }

    public boolean usesDeviceService() {
        return false;
    }

    public void runOnService(Runnable p0) {
    }

    public boolean canSendToService() {
        return false;
    }

    public AppMetadata buildMetadata(boolean p0) {
        return null;
    }

    public void initialize() {
    }

    public void recordActivity() {
    }

    public void reconnect() {
    }

    public void disconnect() {
    }

    public void requestAppInstanceId(AtomicReference<String> result) {
    }
}
