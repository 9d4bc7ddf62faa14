package modules;

import android.content.Context;

import results.InstallResult;

/**
 * Compile-only stand-in for androidx.profileinstaller's install policy, one of the library roles
 * of app.measurement.AppHelper. The app never runs it.
 */
public interface VersionPolicy {
    InstallResult installProfile(Context context, String packageName, ProfileSource source);
}
