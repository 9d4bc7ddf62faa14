package modules;

import android.content.Context;

/**
 * Compile-only stand-in for androidx.profileinstaller's version source, used by a library role of
 * app.measurement.AppHelper. The app never runs it.
 */
public interface ProfileSource {
    int getRemoteVersion(Context context, String packageName, boolean remote);

    int getLocalVersion(Context context, String packageName);
}
