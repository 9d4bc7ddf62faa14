package measurement;

/**
 * Compile-only stand-in for play-services-measurement flag (zzfi), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class FlagDefinition {
    public Object get(Object defaultValue) {
        return 0L;
    }
}
