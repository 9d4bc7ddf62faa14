package rom;

/**
 * Compile-only stand-in for PictureSelector's RomUtils (MIUI/Flyme version probes), named as the
 * status-bar helpers in app.media2.AppUtils call it. The app never runs it.
 */
public final class RomUtils {
    /** Detected ROM: 1 MIUI, 2 Flyme, 3 other; null until probed. */
    public static Integer romType;

    public static String getMiuiVersionName() {
        throw new UnsupportedOperationException("stand-in");
    }

    public static int parseVersion(String versionName) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static int getFlymeVersion() {
        throw new UnsupportedOperationException("stand-in");
    }
}
