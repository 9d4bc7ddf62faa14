package profiles;

/**
 * Compile-only stand-in for androidx.profileinstaller's DiagnosticsCallback, one of the library
 * roles of app.measurement.AppHelper. The app never runs it.
 */
public interface DiagnosticsCallback {
    void onCompressedDiagnostic();

    void onInstallResult(int code, Object data);
}
