package app.measurement;

import android.app.job.JobScheduler;
import app.base.Component;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class UploadJobScheduler extends Component {
    public JobScheduler jobScheduler;

    public UploadJobScheduler(MeasurementService service) {
        host = service;
    }

    public void initialize() {
    }
}
