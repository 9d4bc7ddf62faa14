package results;

/**
 * Compile-only stand-in for androidx.profileinstaller's install result, filled by a library role
 * of app.measurement.AppHelper. The app never runs it.
 */
public class InstallResult {
    public int remoteVersion;
    public int localVersion;
    public int selection;
}
