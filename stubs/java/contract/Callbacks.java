package contract;

/**
 * Compile-only stand-in for the library callback interface that app.media2.AppUtils implements
 * (its Firebase Auth recaptcha part). The app never runs it.
 */
public interface Callbacks {
}
