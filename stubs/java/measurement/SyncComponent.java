package measurement;

/**
 * Compile-only stand-in for a play-services-measurement upload component, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class SyncComponent {
    public SyncComponent(UploadService service) {
    }

    public void initialize() {
    }
}
