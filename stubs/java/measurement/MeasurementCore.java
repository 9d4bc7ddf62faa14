package measurement;

/**
 * Compile-only stand-in for play-services-measurement database component, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class MeasurementCore {
    public Object service;

    public MeasurementCore(UploadService service) {
    }

    public void initialize() {
    }

    public void prepare() {
    }

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public boolean isReady() {
        return false;
    }

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return null;
    }

    public app.measurement.MeasurementLog getLog() {
        return new app.measurement.MeasurementLog();
    }
}
