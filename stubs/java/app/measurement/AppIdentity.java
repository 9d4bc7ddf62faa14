package app.measurement;

import app.base.Component;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class AppIdentity extends Component {
    public long appInstanceIdTime;
    public String appInstanceId;
    public long clientVersion;
    public String packageName;
    public String installerPackage;
    public String versionName;
    public int versionCode;
    public String appName;
    public long installTimestamp;
    public String googleAppId;
    public String adMobAppId;
    public java.util.List safelistedEvents;
    public int instantApp;

    public AppIdentity(MeasurementService service) {
        host = service;
    }

    public void initialize() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public void onAppInstanceIdChanged() {
    }
}
