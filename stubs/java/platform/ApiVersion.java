package platform;

/**
 * Compile-only stand-in for Kotlin's platform-implementation JDK version probe, used by a library
 * function in app.media2.AppUtils. The app never runs it.
 */
public final class ApiVersion {
    public static Integer version;
}
