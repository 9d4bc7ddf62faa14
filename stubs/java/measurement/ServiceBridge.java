package measurement;

/**
 * Compile-only stand-in for play-services-measurement service bridge (owner flush), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ServiceBridge {
    public Owner owner = new Owner();

    public ServiceBridge(UploadService service) {
    }

    public static class Owner {
        public void flush() {
        }
    }
}
