/*
 * Runs one of many unrelated deferred jobs, chosen by the integer kind, each reading its inputs
 * from the two untyped slots first and second and casting them to whatever that case expects. The
 * jobs cover measurement work (full service start-up, consent and DMA consent updates, session id
 * lookup, service connect and disconnect events, upload job completion), messenger IPC connection
 * setup and request timeouts, UI jobs (contact list refresh, image crop saving, popup
 * repositioning, swipe-dismiss settling, preview animation), callback delivery and a
 * limited-parallelism worker loop. The constructors put their arguments into different slots, so a
 * caller has to match the slot order the chosen case casts. Kinds 1 and 28 and the default case
 * post or dispatch this same instance again, so its slots must stay valid between runs, and the
 * default case overwrites first with each next runnable it takes.
 */
package app.adapter;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.base.Component;
import app.measurement.ActivityTracker;
import app.measurement.AppIdentity;
import app.measurement.AppMetadata;
import app.measurement.BackgroundTask;
import app.measurement.ClientTask;
import app.measurement.ConditionalUserProperty;
import app.measurement.ConsentSettings;
import app.measurement.ConsentState;
import app.measurement.ConsentType;
import app.measurement.DmaConsent;
import app.measurement.EventInterceptor;
import app.measurement.FeatureFlag;
import app.measurement.HealthMonitor;
import app.measurement.InitParams;
import app.measurement.InstallReferrerClient;
import app.measurement.JobServiceHost;
import app.measurement.LocalDataStore;
import app.measurement.LogChannel;
import app.measurement.LongPref;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementEngine;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementPrefs;
import app.measurement.MeasurementScheduler;
import app.measurement.MeasurementService;
import app.measurement.MeasurementServiceApi;
import app.measurement.MeasurementUtils;
import app.measurement.PendingValueChecker;
import app.measurement.PrivacyHolder;
import app.measurement.ReferrerRequest;
import app.measurement.ResourcePackages;
import app.measurement.ScheduledRunnable;
import app.measurement.ScheduledTask;
import app.measurement.ScreenInfo;
import app.measurement.ServiceBinder;
import app.measurement.ServiceClient;
import app.measurement.ServiceConnectionHandler;
import app.measurement.ServiceRequestTask;
import app.measurement.ServiceTask;
import app.measurement.Session;
import app.measurement.StorageHelper;
import app.measurement.TcfPrefListener;
import app.measurement.TriggerUri;
import app.measurement.UploadJobScheduler;

import app.chat.model.ChatState;
import app.chat.net.BinderWrapper;
import app.chat.net.RequestSender;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppUtils;
import app.context.EmptyContext;
import app.coroutines.CancellableTask;
import app.coroutines.CompletionHandler;
import app.coroutines.ExceptionHandlers;
import app.coroutines.TaskDispatcher;
import app.dispatch.CallbackDispatcher;
import app.fonts.FontCallback;
import app.fragments.EffectsController;
import app.fragments.Operation;
import app.functions.ValueConsumer;
import app.ipc.ConnectionTask;
import app.ipc.IpcException;
import app.ipc.IpcRequest;
import app.ipc.MessengerConnection;
import app.segments.Segment;
import app.threading.ThreadUtils;
import app.typeface.FontLoadTask;
import app.ui.ItemsFragment;
import app.ui.PreviewFragment;
import app.viewstate.ViewStates;
import app.workers.LimitedDispatcher;

import com.google.android.gms.common.internal.g0_2;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.internal.measurement.zzgf;
import com.google.android.gms.internal.measurement.zzoy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.cropimage.CropImage;
import com.garmefen.garmefen.cropimage.CropImageView;
import com.garmefen.garmefen.cropimage.HighlightView;
import com.garmefen.garmefen.friend.Activity_Friend_Search;
import com.luck.picture.lib.magical.MagicalView;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    /** Selects which task {@link #run()} performs. */
    public final int kind;
    /**
     * First input of the selected case, cast in run() to the type that case needs; in the default
     * case it holds the runnable being executed and is replaced by each next runnable pulled from
     * the dispatcher.
     */
    public Object first;
    /**
     * Second input of the selected case; in many cases this is the owning object (fragment,
     * service, client or component) whose state the task reads or changes.
     */
    public Object second;

    /**
     * Leaves both slots null, so the caller must assign first and second before the task runs;
     * otherwise run() dereferences null for any case that uses them.
     */
    public DispatchTask(int kind) {
        this.kind = kind;
    }

    /**
     * Used by kind 8, with the privacy component in second and the proposed DMA consent in first.
     * The stored consent is parsed from the dma_consent_settings preference, and the proposal
     * replaces it only when ConsentSettings.canOverride accepts the proposed source against the
     * stored source; otherwise an info line logs the rejected source and nothing is written or
     * sent. After a successful write the service client is notified through one of two task types,
     * chosen by the client's mode and reported version.
     */
    private final void applyDmaConsent() {
        Component component = (PrivacyHolder) this.second;
        MeasurementService service = (MeasurementService) component.host;
        MeasurementPrefs prefs = component.prefs();
        DmaConsent consent = (DmaConsent) this.first;
        prefs.checkThread();
        prefs.checkThread();
        // getString returns null when the key has never been written, and that null value is
        // passed straight to DmaConsent.parse, whose source field is the one compared below.
        DmaConsent stored = DmaConsent.parse(prefs.sharedPreferences().getString("dma_consent_settings", null));
        int source = consent.source;
        // Precedence gate: the proposed source must be accepted by canOverride against the stored
        // source, so a proposal that loses this comparison falls through to the info log at the
        // end.
        if (ConsentSettings.canOverride(source, stored.source)) {
            SharedPreferences.Editor editor = prefs.sharedPreferences().edit();
            editor.putString("dma_consent_settings", consent.serialized);
            // apply() makes the new value visible to later reads of the same SharedPreferences at
            // once and writes it to disk asynchronously, so the following code can rely on the
            // in-memory value.
            editor.apply();
            component.zzj().debug.logValue("Setting DMA consent(FE)", consent);
            ServiceClient client = service.serviceClient();
            client.checkThread();
            client.checkInitialized();
            // Two notification paths: when the client does not use the device service, or the
            // utils report a version of at least 241200, a ClientTask of kind 0 is queued;
            // otherwise a ServiceRequestTask with code 4 is queued, but only if canSendToService()
            // allows it.
            if (!client.usesDeviceService() || client.utils().gmsVersion() >= 241200) {
                ServiceClient currentClient = service.serviceClient();
                currentClient.checkThread();
                currentClient.checkInitialized();
                // The client is assigned to the task after construction, so runOnService receives
                // a task already bound to the same client it is queued on.
                ClientTask clientTask = new ClientTask(0);
                clientTask.client = currentClient;
                currentClient.runOnService(clientTask);
                return;
            }
            ServiceClient currentClient = service.serviceClient();
            currentClient.checkThread();
            currentClient.checkInitialized();
            if (currentClient.canSendToService()) {
                // Metadata is built with the argument false and handed to the request task
                // together with the client.
                AppMetadata metadata = currentClient.buildMetadata(false);
                currentClient.runOnService(new ServiceRequestTask(currentClient, metadata, 4));
            }
            return;
        }
        // Rejection path, reached only when canOverride refuses the proposed source; the stored
        // preference stays untouched.
        component.zzj().info.logValue("Lower precedence consent source ignored, proposed source", source);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: toggles the conversation id of the ChatState in first within the global
            // group cache for the fragment's current list mode, then reloads the contacts and only
            // after that notifies the adapter, so the redraw happens after the reload.
            case 0: {
                ContactFragment contactFragment = (ContactFragment) this.second;
                AppMain.instance.groupCache.toggleSelection(contactFragment.listMode, ((ChatState) this.first).conversation.id);
                contactFragment.reloadContacts();
                contactFragment.contactAdapter.notifyDataSetChanged();
                return;
            }
            // Kind 1: calls the host's zzd(), then splits on the current thread. On the main
            // thread the same task is posted again through the object returned by the host's
            // zzl(), and the scheduled work is not run here; off the main thread the scheduled
            // runnable in second is examined.
            case 1: {
                ((MeasurementHost) this.first).zzd();
                if (ThreadUtils.isMainThread()) {
                    ((MeasurementHost) this.first).zzl().post(this);
                } else {
                    // scheduledAt is read and then cleared before execute(), so the work runs at
                    // most once per scheduling. Example: scheduledAt 1500 gives wasScheduled true,
                    // the field becomes 0 and execute() runs; a repeated run of the same task then
                    // reads 0 and does nothing.
                    ScheduledRunnable scheduled = (ScheduledRunnable) this.second;
                    boolean wasScheduled = scheduled.scheduledAt != 0L;
                    scheduled.scheduledAt = 0L;
                    if (wasScheduled) {
                        scheduled.execute();
                    }
                }
                return;
            }
            // Kind 2: asks the install-referrer binder in first about the package named in the
            // request held in second. A null reply and any exception are each logged as errors,
            // using the exception's message in the second case, and neither stops the code below.
            case 2: {
                ReferrerRequest request = (ReferrerRequest) this.second;
                InstallReferrerClient referrerClient = request.client;
                String packageName = request.packageName;
                zzbz referrerService = (zzbz) this.first;
                MeasurementService service = referrerClient.service;
                MeasurementScheduler scheduler = service.scheduler;
                MeasurementLogger logger = service.logger;
                MeasurementService.require(scheduler);
                // The scheduler's thread check runs before the request is built, and require() on
                // the scheduler comes before it so the check is only made on a required component.
                scheduler.checkThread();
                // The package name under the key package_name is the only argument sent with the
                // request.
                Bundle bundle = new Bundle();
                bundle.putString("package_name", packageName);
                try {
                    if (referrerService.zza(bundle) == null) {
                        MeasurementService.require(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    MeasurementService.require(logger);
                    logger.error.logValue("Exception occurred while retrieving the Install Referrer", e.getMessage());
                }
                // The scheduler is re-read from the service and its thread check repeated before
                // the throw below, which every path through this case reaches.
                MeasurementScheduler currentScheduler = service.scheduler;
                MeasurementService.require(currentScheduler);
                currentScheduler.checkThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Kind 3: one-time start-up of the measurement service in second, using the InitParams
            // in first. It creates and initializes the storage helper, identity, local data store
            // and service client, then initializes utils, prefs, the identity details and the
            // upload job scheduler in that order, each behind an initialized flag that throws
            // "Can't initialize twice" and each adding one to the shared initializedCount. It then
            // settles consent and DMA consent from manifest, stored and init-parameter sources,
            // reacts to app id changes, registers receivers, schedules trigger URI fetching and
            // finally sets the init-completed flag.
            case 3: {
                ConsentState uninitialized = ConsentState.UNINITIALIZED;
                MeasurementService service = (MeasurementService) this.second;
                MeasurementConfig config = service.config;
                MeasurementLogger logger = service.logger;
                MeasurementPrefs prefs = service.prefs;
                InitParams params = (InitParams) this.first;
                MeasurementScheduler scheduler = service.scheduler;
                // Shared counter that every component initialization increments; after the steps
                // below it is compared with componentCount, and a mismatch is logged as an error
                // rather than stopping start-up.
                AtomicInteger initializedCount = service.initializedCount;
                MeasurementService.require(scheduler);
                scheduler.checkThread();
                // Each component is set up before it is stored on the service, so later code that
                // reads it from the service gets an already initialized instance.
                StorageHelper storageHelper = new StorageHelper(service);
                storageHelper.setUp();
                service.storageHelper = storageHelper;
                long clientVersion = params.clientVersion;
                AppIdentity identity = new AppIdentity(service);
                // The app instance id and its time are cleared and the client version taken from
                // the init params before initialize() runs, so initialization starts from these
                // values.
                identity.appInstanceIdTime = 0L;
                identity.appInstanceId = null;
                identity.clientVersion = clientVersion;
                identity.initialize();
                service.appIdentity = identity;
                LocalDataStore dataStore = new LocalDataStore(service);
                dataStore.initialize();
                service.localDataStore = dataStore;
                ServiceClient serviceClient = new ServiceClient(service);
                serviceClient.initialize();
                service.client = serviceClient;
                MeasurementUtils utils = service.utils;
                // Guard for the utils component: a second start-up on the same utils object throws
                // here before any state changes.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.checkThread();
                // The random id comes from SecureRandom; a zero result is retried once, and if the
                // second draw is also zero a warning is logged and that zero is still stored in
                // randomId.
                Random random = new SecureRandom();
                long nextLong = random.nextLong();
                if (nextLong == 0L) {
                    nextLong = random.nextLong();
                    if (nextLong == 0L) {
                        utils.zzj().warning.log("Utils falling back to Random for random id");
                    }
                }
                utils.randomId.set(nextLong);
                ((MeasurementService) utils.host).initializedCount.incrementAndGet();
                // The initialized flag is set only after the counter increment, so a throw earlier
                // in this block leaves the flag false.
                utils.initialized = true;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // The measurement preferences file is opened with mode 0, which is
                // Context.MODE_PRIVATE.
                prefs.preferences = ((MeasurementService) prefs.host).context
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
                // has_been_opened is read before it is written, so hasBeenOpened is false only on
                // the first start with an empty preferences file; the flag is then persisted as
                // true for later starts.
                prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
                if (!prefs.hasBeenOpened) {
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("has_been_opened", true);
                    editor.apply();
                }
                // Negative flag values are clamped to 0 before building the health monitor, for
                // example -5 becomes 0 while 3600 stays 3600.
                long monitorInterval = Math.max(0L, ((Long) MeasurementFlags.MONITOR_INTERVAL.get(null)).longValue());
                prefs.healthMonitor = new HealthMonitor(prefs, monitorInterval);
                ((MeasurementService) prefs.host).initializedCount.incrementAndGet();
                prefs.initialized = true;
                // Guard for the identity details; the identity was created and initialized above,
                // and this second stage fills in package, installer, version, ids and the
                // safelist.
                AppIdentity appIdentity = service.appIdentity;
                if (appIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                MeasurementService identityHost = (MeasurementService) appIdentity.host;
                Context context = identityHost.context;
                String resourcePackage = identityHost.resourcePackage;
                String appIdOverride = identityHost.appIdOverride;
                String packageName = context.getPackageName();
                Context appContext = identityHost.context;
                PackageManager packageManager = appContext.getPackageManager();
                // Fallback values, kept as they are when the PackageManager is null or a lookup
                // below fails.
                String installer = "unknown";
                String versionName = "Unknown";
                int versionCode = Integer.MIN_VALUE;
                String appName;
                // Without a PackageManager an error is logged with the sanitized app id and every
                // identity field keeps its fallback value.
                if (packageManager == null) {
                    appIdentity.zzj().error.logValue("PackageManager is null, app identity information might be inaccurate. appId",
                            MeasurementLogger.safeAppId(packageName));
                    installer = "unknown";
                    versionName = "Unknown";
                    appName = "Unknown";
                    versionCode = Integer.MIN_VALUE;
                } else {
                    try {
                        // If the installer lookup throws IllegalArgumentException, the error is
                        // logged and installer keeps its fallback "unknown".
                        installer = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        appIdentity.zzj().error.logValue("Error retrieving app installer package name. appId", MeasurementLogger.safeAppId(packageName));
                    }
                    // Installer mapping: null becomes "manual_install", the one store package
                    // named here becomes the empty string, and any other value, including
                    // "unknown" after a failed lookup, is kept as it is.
                    if (installer == null) {
                        installer = "manual_install";
                    } else if ("com.android.vending".equals(installer)) {
                        installer = "";
                    }
                    appName = "Unknown";
                    try {
                        // Package info is fetched with flags 0; a null result keeps the name
                        // "Unknown" and leaves the version fields at their fallbacks.
                        PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                        if (packageInfo != null) {
                            // An empty or missing application label falls back to "Unknown" rather
                            // than storing an empty name.
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appName = applicationLabel.toString();
                            } else {
                                appName = "Unknown";
                            }
                            versionName = packageInfo.versionName;
                            // The int versionCode field of PackageInfo is stored, so the identity
                            // keeps only that int form of the version.
                            versionCode = packageInfo.versionCode;
                        } else {
                            appName = "Unknown";
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // On NameNotFoundException the name is still "Unknown" from above,
                        // versionName was never assigned so it stays "Unknown", and versionCode is
                        // reset to Integer.MIN_VALUE.
                        appIdentity.zzj().error.logValues("Error retrieving package info. appId, appName", MeasurementLogger.safeAppId(packageName), appName);
                        versionCode = Integer.MIN_VALUE;
                    }
                }
                appIdentity.packageName = packageName;
                appIdentity.installerPackage = installer;
                appIdentity.versionName = versionName;
                appIdentity.versionCode = versionCode;
                appIdentity.appName = appName;
                // The install timestamp always starts at 0 here; nothing else in this case sets
                // it.
                appIdentity.installTimestamp = 0L;
                // The id override is used only when it is non-empty and the host's origin is
                // exactly "am".
                boolean useOverride = !TextUtils.isEmpty(appIdOverride) && "am".equals(identityHost.origin);
                // States 0 to 8 each log their own message at a level that depends on the state;
                // any other value logs a generic disabled message plus a severe invalid-state
                // line. Only state 0 counts as enabled below.
                int collectionState = identityHost.collectionState();
                switch (collectionState) {
                    case 0:
                        appIdentity.zzj().debug.log("App measurement collection enabled");
                        break;
                    case 1:
                        appIdentity.zzj().info.log("App measurement deactivated via the manifest");
                        break;
                    case 2:
                        appIdentity.zzj().debug.log("App measurement deactivated via the init parameters");
                        break;
                    case 3:
                        appIdentity.zzj().info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                        break;
                    case 4:
                        appIdentity.zzj().info.log("App measurement disabled via the manifest");
                        break;
                    case 5:
                        appIdentity.zzj().debug.log("App measurement disabled via the init parameters");
                        break;
                    case 6:
                        appIdentity.zzj().notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                        break;
                    case 7:
                        appIdentity.zzj().info.log("App measurement disabled via the global data collection setting");
                        break;
                    case 8:
                        appIdentity.zzj().info.log("App measurement disabled due to denied storage consent");
                        break;
                    default:
                        appIdentity.zzj().info.log("App measurement disabled");
                        appIdentity.zzj().severe.log("Invalid scion state in identity");
                        break;
                }
                boolean collectionEnabled = collectionState == 0;
                // Both ids start empty; the override fills the second id now, and the resource
                // lookup below may replace it.
                appIdentity.googleAppId = "";
                appIdentity.adMobAppId = "";
                if (useOverride) {
                    appIdentity.adMobAppId = appIdOverride;
                }
                List safelisted = null;
                try {
                    g0_2.h(appContext);
                    Resources resources = appContext.getResources();
                    // The resource package is the host's resourcePackage when non-empty, otherwise
                    // the resolved one; getIdentifier returns 0 for a missing resource, which maps
                    // to a null id here.
                    int identifier = resources.getIdentifier("google_app_id", "string",
                            !TextUtils.isEmpty(resourcePackage) ? resourcePackage : ResourcePackages.resolve(appContext));
                    String googleAppId;
                    if (identifier != 0) {
                        try {
                            googleAppId = resources.getString(identifier);
                        } catch (Resources.NotFoundException e) {
                            googleAppId = null;
                        }
                    } else {
                        googleAppId = null;
                    }
                    // A null or empty id is stored as the empty string, so googleAppId is never
                    // null after this line.
                    appIdentity.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
                    // The second id is read from resources only when the first id was found, and
                    // it replaces any override assigned above, even with null when that resource
                    // is missing.
                    if (!TextUtils.isEmpty(googleAppId)) {
                        g0_2.h(appContext);
                        Resources adMobResources = appContext.getResources();
                        int adMobIdentifier = adMobResources.getIdentifier("admob_app_id", "string",
                                !TextUtils.isEmpty(resourcePackage) ? resourcePackage : ResourcePackages.resolve(appContext));
                        String adMobAppId;
                        if (adMobIdentifier != 0) {
                            try {
                                adMobAppId = adMobResources.getString(adMobIdentifier);
                            } catch (Resources.NotFoundException e) {
                                adMobAppId = null;
                            }
                        } else {
                            adMobAppId = null;
                        }
                        appIdentity.adMobAppId = adMobAppId;
                    }
                    // The enabled log shows googleAppId, or adMobAppId when googleAppId is empty.
                    if (collectionEnabled) {
                        appIdentity.zzj().debug.logValues("App measurement enabled for app package, google app id", appIdentity.packageName,
                                TextUtils.isEmpty(appIdentity.googleAppId) ? appIdentity.adMobAppId : appIdentity.googleAppId);
                    }
                } catch (IllegalStateException e) {
                    appIdentity.zzj().error.logValues("Fetching Google App Id failed with exception. appId", MeasurementLogger.safeAppId(packageName), e);
                }
                // The safelist is cleared first, so it stays null unless a valid list is found
                // below.
                appIdentity.safelistedEvents = null;
                MeasurementConfig identityConfig = identityHost.config;
                identityConfig.getClass();
                g0_2.e("analytics.safelisted_events");
                // The metadata entry analytics.safelisted_events holds a resource id; a missing
                // bundle is logged, and both a missing bundle and a missing key leave
                // safelistResource null.
                BaseBundle metadata = identityConfig.metadata();
                Integer safelistResource;
                if (metadata == null) {
                    identityConfig.zzj().error.log("Failed to load metadata: Metadata bundle is null");
                    safelistResource = null;
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    safelistResource = metadata.getInt("analytics.safelisted_events");
                } else {
                    safelistResource = null;
                }
                if (safelistResource != null) {
                    try {
                        // The resource id is resolved to a string array, and a missing resource is
                        // logged and leaves the list null.
                        String[] stringArray = ((MeasurementService) identityConfig.host).context.getResources().getStringArray(safelistResource);
                        if (stringArray != null) {
                            safelisted = Arrays.asList(stringArray);
                        }
                    } catch (Resources.NotFoundException e) {
                        identityConfig.zzj().error.logValue("Failed to load string array from metadata: resource not found", e);
                    }
                }
                // The safelist is only kept when it is non-empty and every entry is a valid event name.
                if (safelisted != null) {
                    // An empty array only logs a notice and leaves safelistedEvents null.
                    if (safelisted.isEmpty()) {
                        appIdentity.zzj().notice.log("Safelisted event list is empty. Ignoring");
                    } else {
                        // The first invalid name stops the scan and discards the whole list.
                        // Example: ["a", "b"] with "b" rejected by isValidEventName leaves
                        // safelistedEvents null, while two valid names store the list.
                        boolean allValid = true;
                        for (Object event : safelisted) {
                            if (!appIdentity.utils().isValidEventName("safelisted event", (String) event)) {
                                allValid = false;
                                break;
                            }
                        }
                        if (allValid) {
                            appIdentity.safelistedEvents = safelisted;
                        }
                    }
                }
                // Instant-app status is stored as 1 or 0, and as 0 when there is no
                // PackageManager.
                if (packageManager != null) {
                    appIdentity.instantApp = InstantApps.isInstantApp(appContext) ? 1 : 0;
                } else {
                    appIdentity.instantApp = 0;
                }
                ((MeasurementService) appIdentity.host).initializedCount.incrementAndGet();
                appIdentity.initialized = true;
                // The upload scheduler is initialized, stored on the service, and then passes its
                // own guard before receiving the system JobScheduler.
                UploadJobScheduler uploadScheduler = new UploadJobScheduler(service);
                uploadScheduler.initialize();
                service.uploadJobScheduler = uploadScheduler;
                if (uploadScheduler.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE, so the cast to
                // JobScheduler matches the returned service.
                uploadScheduler.jobScheduler = (JobScheduler) ((MeasurementService) uploadScheduler.host).context.getSystemService("jobscheduler");
                ((MeasurementService) uploadScheduler.host).initializedCount.incrementAndGet();
                uploadScheduler.initialized = true;
                MeasurementService.require(logger);
                LogChannel info = logger.info;
                info.logValue("App measurement initialized, version", 114010L);
                MeasurementService.require(logger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                // The debug hints use the package name from the identity created above and are
                // logged only when the host has no app id override.
                String debugPackage = identity.getPackageName();
                if (TextUtils.isEmpty(service.appIdOverride)) {
                    // Either a message that fast debug logging is on, when utils.matchesDebugApp
                    // accepts the package and config.debugApp, or the command that turns it on for
                    // this package.
                    if (utils.matchesDebugApp(debugPackage, config.debugApp)) {
                        MeasurementService.require(logger);
                        info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    } else {
                        MeasurementService.require(logger);
                        info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                + debugPackage);
                    }
                }
                MeasurementService.require(logger);
                logger.verbose.log("Debug-level message logging enabled");
                // Every component that completed its initialization incremented initializedCount,
                // so a difference here means some component never finished initializing.
                if (service.componentCount != initializedCount.get()) {
                    MeasurementService.require(logger);
                    logger.error.logValues("Not all components initialized", service.componentCount, initializedCount.get());
                }
                // started is set before the consent, receiver and upload steps below run.
                service.started = true;
                zzdz initData = params.initData;
                ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                Context serviceContext = service.context;
                long startTime = service.startTime;
                PrivacyHolder privacy = service.privacy;
                MeasurementService.require(scheduler);
                scheduler.checkThread();
                FeatureFlag clientUploadFlag = MeasurementFlags.CLIENT_UPLOAD;
                boolean uploadEligible;
                // Client upload needs both the CLIENT_UPLOAD flag and an eligibility result of
                // CLIENT_UPLOAD_ELIGIBLE.
                if (config.isFlagEnabled(null, clientUploadFlag) && service.uploadController().uploadEligibility() == zzgf.zzo.zza.CLIENT_UPLOAD_ELIGIBLE) {
                    uploadEligible = true;
                } else {
                    uploadEligible = false;
                }
                boolean triggerUrisAvailable = false;
                // Trigger URIs count as available only when zzoy.zza() is true, the TRIGGER_URIS
                // flag is on and sdkExtensionState() returns 1.
                if (zzoy.zza() && config.isFlagEnabled(null, MeasurementFlags.TRIGGER_URIS)) {
                    MeasurementService.requireComponent(utils);
                    utils.checkThread();
                    triggerUrisAvailable = utils.sdkExtensionState() == 1L;
                }
                // The receiver is registered when either feature applies; TRIGGERS_AVAILABLE is
                // always in the filter and BATCHES_AVAILABLE only when the client upload flag is
                // on.
                if (triggerUrisAvailable || uploadEligible) {
                    MeasurementService.requireComponent(utils);
                    MeasurementService receiverHost = (MeasurementService) utils.host;
                    utils.checkThread();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    if (receiverHost.config.isFlagEnabled(null, clientUploadFlag)) {
                        filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    }
                    ReceiverDispatcher receiver = new ReceiverDispatcher(receiverHost);
                    receiverHost.context.registerReceiver(receiver, filter, 2);
                    utils.zzj().verbose.log("Registered app receiver");
                }
                // Upload scheduling uses the UPLOAD_DELAY flag value and happens only for an
                // eligible client.
                if (uploadEligible) {
                    service.uploadController().scheduleUpload((Long) MeasurementFlags.UPLOAD_DELAY.get(null));
                }
                MeasurementService.requireComponent(prefs);
                Session rolloutsPref = prefs.rolloutsPref;
                Session instanceIdPref = prefs.instanceIdPref;
                LongPref firstOpenTime = prefs.firstOpenTime;
                ConsentSettings storedConsent = prefs.consentSettings();
                int storedSource = storedConsent.source;
                // Manifest defaults for ad storage and analytics storage are read with false as
                // the second argument.
                ConsentState adStorage = config.manifestConsent("google_analytics_default_allow_ad_storage", false);
                ConsentState analyticsConsent = config.manifestConsent("google_analytics_default_allow_analytics_storage", false);
                ConsentSettings consent;
                // The manifest consent wins, with source -10, when at least one of the two values
                // is set and canOverride accepts -10 against the stored consent_source, which
                // defaults to 100 when absent.
                if ((adStorage != uninitialized || analyticsConsent != uninitialized)
                        && ConsentSettings.canOverride(-10, prefs.sharedPreferences().getInt("consent_source", 100))) {
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_STORAGE, adStorage);
                    map.put(analyticsStorage, analyticsConsent);
                    consent = new ConsentSettings(map, -10);
                } else {
                    consent = null;
                    // With a google app id and a stored source in the listed set, a consent with
                    // source -10 and no states is set with false as its second argument, and
                    // consent stays null.
                    if (!TextUtils.isEmpty(service.identity().getGoogleAppId())
                            && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
                        MeasurementService.requireActive(privacy);
                        privacy.setConsent(new ConsentSettings(-10), false);
                    } else if (TextUtils.isEmpty(service.identity().getGoogleAppId()) && initData != null && initData.zzg != null
                            && ConsentSettings.canOverride(30, prefs.sharedPreferences().getInt("consent_source", 100))) {
                        ConsentSettings initConsent = ConsentSettings.fromBundle(30, initData.zzg);
                        for (Object state : initConsent.states.values()) {
                            if ((ConsentState) state != uninitialized) {
                                consent = initConsent;
                                break;
                            }
                        }
                    }
                }
                // A chosen consent is set with true; otherwise the stored consent is used, and in
                // both cases applyConsent receives it.
                if (consent != null) {
                    MeasurementService.requireActive(privacy);
                    privacy.setConsent(consent, true);
                } else {
                    consent = storedConsent;
                }
                MeasurementService.requireActive(privacy);
                MeasurementService privacyHost = (MeasurementService) privacy.host;
                privacy.applyConsent(consent);
                prefs.checkThread();
                // The stored DMA source is parsed once here and decides which DMA branch below
                // runs.
                int dmaSource = DmaConsent.parse(prefs.sharedPreferences().getString("dma_consent_settings", null)).source;
                // The ad personalization default from the manifest is only logged in this case and
                // is not applied.
                ConsentState adPersonalization = config.manifestConsent("google_analytics_default_allow_ad_personalization_signals", true);
                if (adPersonalization != uninitialized) {
                    MeasurementService.require(logger);
                    logger.debug.logValue("Default ad personalization consent from Manifest", adPersonalization);
                }
                ConsentState adUserData = config.manifestConsent("google_analytics_default_allow_ad_user_data", true);
                // DMA branches mirror the consent ones: the manifest ad user data value with
                // source -10 when canOverride allows it; else, with a google app id and a stored
                // DMA source of 0 or 30, a DMA consent with source -10 and null values; else the
                // init-parameter values.
                if (adUserData != uninitialized && ConsentSettings.canOverride(-10, dmaSource)) {
                    MeasurementService.requireActive(privacy);
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_USER_DATA, adUserData);
                    privacy.setDmaConsent(new DmaConsent(map, -10, null, null), true);
                } else if (!TextUtils.isEmpty(service.identity().getGoogleAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    MeasurementService.requireActive(privacy);
                    privacy.setDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else {
                    if (TextUtils.isEmpty(service.identity().getGoogleAppId()) && initData != null && initData.zzg != null
                            && ConsentSettings.canOverride(30, dmaSource)) {
                        // The init-parameter DMA consent is applied only if at least one state is
                        // not UNINITIALIZED; the loop stops after the first such state.
                        DmaConsent initDmaConsent = DmaConsent.fromBundle(30, initData.zzg);
                        for (Object state : initDmaConsent.states.values()) {
                            if ((ConsentState) state != uninitialized) {
                                MeasurementService.requireActive(privacy);
                                privacy.setDmaConsent(initDmaConsent, true);
                                break;
                            }
                        }
                    }
                    // allow_personalized_ads is set from the init parameters only when the stored
                    // preference for it is still null, so an existing value is never overwritten
                    // here.
                    if (TextUtils.isEmpty(service.identity().getGoogleAppId()) && initData != null && initData.zzg != null
                            && prefs.personalizedAdsPref.get() == null) {
                        Boolean allowPersonalizedAds = DmaConsent.adPersonalization(initData.zzg);
                        if (allowPersonalizedAds != null) {
                            MeasurementService.requireActive(privacy);
                            String origin = initData.zze;
                            String value = allowPersonalizedAds.toString();
                            // getClass() on the clock serves only to throw NullPointerException
                            // when the clock is null; the timestamp itself comes from
                            // System.currentTimeMillis().
                            privacyHost.clock.getClass();
                            privacy.setUserProperty(origin, "allow_personalized_ads", value, false, System.currentTimeMillis());
                        }
                    }
                }
                Boolean tcfEnabled = config.manifestBoolean("google_analytics_tcf_data_enabled");
                // TCF support is on when the manifest value is absent or true, and off only for an
                // explicit false.
                if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                    MeasurementService.require(logger);
                    logger.verbose.log("TCF client enabled.");
                    MeasurementService.requireActive(privacy);
                    privacy.checkThread();
                    privacy.zzj().verbose.log("Register tcfPrefChangeListener.");
                    // The listener and its task are created once and then reused, so a later start
                    // registers the same listener object again instead of adding a second one.
                    if (privacy.tcfListener == null) {
                        privacy.tcfTask = new ScheduledTask(privacy, privacyHost, 2);
                        TcfPrefListener listener = new TcfPrefListener();
                        listener.owner = privacy;
                        privacy.tcfListener = listener;
                    }
                    privacy.prefs().defaultSharedPreferences().registerOnSharedPreferenceChangeListener(privacy.tcfListener);
                    MeasurementService.requireActive(privacy);
                    privacy.refreshTcfData();
                }
                // First-open time is persisted only while it is still 0, so a later start never
                // moves it forward; an app id change below rewrites it.
                if (firstOpenTime.read() == 0L) {
                    MeasurementService.require(logger);
                    logger.debug.logValue("Persisting first open", startTime);
                    firstOpenTime.write(startTime);
                }
                MeasurementService.requireActive(privacy);
                PendingValueChecker checker = privacy.pendingValueChecker;
                // The pending value is cleared only when the checker reports both that it is
                // supported and that it should clear.
                if (checker.isSupported() && checker.shouldClear()) {
                    MeasurementPrefs checkerPrefs = checker.service.prefs;
                    MeasurementService.requireComponent(checkerPrefs);
                    checkerPrefs.pendingValuePref.set(null);
                }
                // When uploads are impossible, the permission and component checks are logged only
                // if measurement is enabled; a disabled service logs nothing here.
                if (!service.canUpload()) {
                    if (service.isEnabled()) {
                        MeasurementService.requireComponent(utils);
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementService.require(logger);
                            logger.error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementService.require(logger);
                            logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        // Receiver and service registration checks are skipped for instant apps
                        // and when the config says to skip component checks.
                        if (!Wrappers.packageManager(serviceContext).isCallerInstantApp() && !config.skipComponentChecks()) {
                            if (!MeasurementUtils.isReceiverEnabled(serviceContext)) {
                                MeasurementService.require(logger);
                                logger.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(serviceContext)) {
                                MeasurementService.require(logger);
                                logger.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementService.require(logger);
                        logger.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // The app-id step runs when either the google app id or the second app id is
                    // non-empty.
                    boolean hasAppIds = !TextUtils.isEmpty(service.identity().getGoogleAppId());
                    if (!hasAppIds) {
                        AppIdentity currentIdentity = service.identity();
                        currentIdentity.checkInitialized();
                        hasAppIds = !TextUtils.isEmpty(currentIdentity.adMobAppId);
                    }
                    if (hasAppIds) {
                        service.verifyAppId();
                        String currentAppId = service.identity().getGoogleAppId();
                        prefs.checkThread();
                        String storedAppId = prefs.sharedPreferences().getString("gmp_app_id", null);
                        AppIdentity currentIdentity = service.identity();
                        currentIdentity.checkInitialized();
                        String currentAdMobAppId = currentIdentity.adMobAppId;
                        prefs.checkThread();
                        // On an app id change only measurement_enabled survives the clear: it is
                        // read first, the whole file is cleared, and it is written back if it had
                        // been present. The local data is reset, the client disconnects and
                        // reconnects, first-open time is rewritten and the instance id is cleared.
                        if (MeasurementUtils.appIdsChanged(currentAppId, storedAppId, currentAdMobAppId,
                                prefs.sharedPreferences().getString("admob_app_id", null))) {
                            MeasurementService.require(logger);
                            logger.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkThread();
                            prefs.checkThread();
                            Boolean measurementEnabled;
                            // contains() is checked first so an absent key stays absent after the
                            // clear instead of being restored as the default true.
                            if (prefs.sharedPreferences().contains("measurement_enabled")) {
                                measurementEnabled = prefs.sharedPreferences().getBoolean("measurement_enabled", true);
                            } else {
                                measurementEnabled = null;
                            }
                            SharedPreferences.Editor editor = prefs.sharedPreferences().edit();
                            editor.clear();
                            editor.apply();
                            if (measurementEnabled != null) {
                                prefs.checkThread();
                                SharedPreferences.Editor enabledEditor = prefs.sharedPreferences().edit();
                                enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                enabledEditor.apply();
                            }
                            service.dataStore().resetData();
                            service.client.disconnect();
                            service.client.reconnect();
                            firstOpenTime.write(startTime);
                            instanceIdPref.set(null);
                        }
                        // The current ids are saved so the next start compares against them.
                        String newAppId = service.identity().getGoogleAppId();
                        prefs.checkThread();
                        SharedPreferences.Editor appIdEditor = prefs.sharedPreferences().edit();
                        appIdEditor.putString("gmp_app_id", newAppId);
                        appIdEditor.apply();
                        AppIdentity updatedIdentity = service.identity();
                        updatedIdentity.checkInitialized();
                        String newAdMobAppId = updatedIdentity.adMobAppId;
                        prefs.checkThread();
                        SharedPreferences.Editor adMobEditor = prefs.sharedPreferences().edit();
                        adMobEditor.putString("admob_app_id", newAdMobAppId);
                        adMobEditor.apply();
                    }
                    // The stored instance id is cleared whenever analytics storage is not granted,
                    // before it is handed to the privacy component.
                    if (!prefs.consentSettings().isGranted(analyticsStorage)) {
                        instanceIdPref.set(null);
                    }
                    MeasurementService.requireActive(privacy);
                    privacy.setAppInstanceId(instanceIdPref.get());
                    MeasurementService.requireComponent(utils);
                    boolean hasRemoteConfig = false;
                    // Remote config presence is probed by loading its class; a
                    // ClassNotFoundException simply leaves the flag false.
                    try {
                        ((MeasurementService) utils.host).context.getClassLoader()
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        hasRemoteConfig = true;
                    } catch (ClassNotFoundException e) {
                    }
                    // Leftover rollouts without the remote config class are logged as a warning
                    // and cleared.
                    if (!hasRemoteConfig && !TextUtils.isEmpty(rolloutsPref.get())) {
                        MeasurementService.require(logger);
                        logger.warning.log("Remote config removed with active feature rollouts");
                        rolloutsPref.set(null);
                    }
                    boolean hasIds = !TextUtils.isEmpty(service.identity().getGoogleAppId());
                    if (!hasIds) {
                        AppIdentity checkedIdentity = service.identity();
                        checkedIdentity.checkInitialized();
                        hasIds = !TextUtils.isEmpty(checkedIdentity.adMobAppId);
                    }
                    if (hasIds) {
                        boolean enabled = service.isEnabled();
                        SharedPreferences preferences = prefs.preferences;
                        // Deferred collection is recorded only once, when the key is absent (a
                        // null preferences object counts as absent), and only if the manifest does
                        // not deactivate collection; it stores the inverse of isEnabled().
                        if (preferences == null ? true : !preferences.contains("deferred_analytics_collection")) {
                            Boolean deactivated = config.manifestBoolean("firebase_analytics_collection_deactivated");
                            if (!(deactivated != null && deactivated.booleanValue())) {
                                prefs.setDeferredCollection(!enabled);
                            }
                        }
                        if (enabled) {
                            MeasurementService.requireActive(privacy);
                            privacy.enableCollection();
                        }
                        ActivityTracker tracker = service.activityTracker;
                        MeasurementService.requireActive(tracker);
                        tracker.timer.reset();
                        // An app instance id request with an empty AtomicReference is issued, then
                        // a ServiceTask with code 8 carrying the stored bundle and fresh metadata
                        // is queued.
                        service.serviceClient().requestAppInstanceId(new AtomicReference<>());
                        ServiceClient currentClient = service.serviceClient();
                        Bundle storedBundle = prefs.storedBundlePref.getBundle();
                        currentClient.checkThread();
                        currentClient.checkInitialized();
                        AppMetadata appMetadata = currentClient.buildMetadata(false);
                        currentClient.runOnService(new ServiceTask(currentClient, appMetadata, storedBundle, 8));
                    }
                }
                if (zzoy.zza() && config.isFlagEnabled(null, MeasurementFlags.TRIGGER_URIS)) {
                    MeasurementService.requireComponent(utils);
                    utils.checkThread();
                    if (utils.sdkExtensionState() == 1L) {
                        FeatureFlag bootDelayFlag = MeasurementFlags.TRIGGER_URI_BOOT_DELAY;
                        if (((Integer) bootDelayFlag.get(null)).intValue() > 0) {
                            // The fetch time is the boot delay in seconds converted to
                            // milliseconds plus up to 4999 ms of random jitter. Example: a delay
                            // of 30 with jitter 2000 gives 32000; at 10000 ms since boot the wait
                            // is 22000 ms and is logged, while at 40000 ms it clamps to 500 and is
                            // not logged.
                            long fetchAt = ((Integer) bootDelayFlag.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                            service.clock.getClass();
                            long delay = Math.max(500L, fetchAt - SystemClock.elapsedRealtime());
                            if (delay > 500L) {
                                MeasurementService.require(logger);
                                logger.debug.logValue("Waiting to fetch trigger URIs until some time after boot. Delay in millis",
                                        delay);
                            }
                            MeasurementService.requireActive(privacy);
                            privacy.checkThread();
                            // The trigger URI task is created once and rescheduled on later
                            // starts.
                            if (privacy.triggerUriTask == null) {
                                privacy.triggerUriTask = new ScheduledTask(privacy, privacyHost, 0);
                            }
                            privacy.triggerUriTask.schedule(delay);
                        } else {
                            // A boot delay flag of zero or less skips scheduling and starts the
                            // fetch on a new thread at once.
                            MeasurementService.requireActive(privacy);
                            BackgroundTask task = new BackgroundTask(0);
                            task.owner = privacy;
                            new Thread(task).start();
                        }
                    }
                }
                // The init-completed flag is set last, after every step above has run.
                prefs.initCompletedFlag.setValue(true);
                return;
            }
            // Kind 4: applies the conditional user property in first through the engine of the
            // binder in second. A null attribute value deletes the property and any other value
            // sets it; both need metadata for the property's app id and do nothing when none is
            // found.
            case 4: {
                MeasurementEngine engine = ((ServiceBinder) this.second).engine;
                engine.ensureInitialized();
                ConditionalUserProperty property = (ConditionalUserProperty) this.first;
                if (property.attribute.getValue() == null) {
                    engine.getClass();
                    String appId = property.appId;
                    g0_2.h(appId);
                    AppMetadata appMetadata = engine.metadataFor(appId);
                    if (appMetadata != null) {
                        engine.deleteProperty(property, appMetadata);
                    }
                } else {
                    engine.getClass();
                    String appId = property.appId;
                    g0_2.h(appId);
                    AppMetadata appMetadata = engine.metadataFor(appId);
                    if (appMetadata != null) {
                        engine.setProperty(property, appMetadata);
                    }
                }
                return;
            }
            // Kind 5: stores the app instance id from second on the identity. The change callback
            // fires only when a previous id existed and differs; for example previous null and new
            // "x" stores "x" silently, while previous "x" and new "y" triggers it.
            case 5: {
                Component component = (PrivacyHolder) this.first;
                String appInstanceId = (String) this.second;
                AppIdentity identity = ((MeasurementService) component.host).identity();
                String previousId = identity.appInstanceId;
                boolean changed = previousId != null && !previousId.equals(appInstanceId);
                identity.appInstanceId = appInstanceId;
                if (changed) {
                    ((MeasurementService) component.host).identity().onAppInstanceIdChanged();
                }
                return;
            }
            // Kind 6: on API 30 and later, queues each trigger from second whose source has no
            // stored timestamp or an older one. Example: a stored 100 skips a trigger at 100 and
            // adds one at 101. All added triggers are then processed; below API 30 nothing
            // happens.
            case 6: {
                PrivacyHolder privacy = (PrivacyHolder) this.first;
                List triggers = (List) this.second;
                privacy.checkThread();
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray timestamps = privacy.prefs().triggerUriTimestamps();
                    for (TriggerUri trigger : (List<TriggerUri>) triggers) {
                        if (timestamps.contains(trigger.source) && (Long) timestamps.get(trigger.source) >= trigger.timestamp) {
                            continue;
                        }
                        privacy.triggerUris().add(trigger);
                    }
                    privacy.processTriggerUris();
                }
                return;
            }
            // Kind 7: answers a session id request on the callback in first. The id is null when
            // analytics storage is denied, the session has expired or the stored id is 0; a
            // non-null id goes through utils.returnLong, and null is passed to the callback
            // directly with RemoteException logged.
            case 7: {
                zzdq callback = (zzdq) this.first;
                PrivacyHolder privacy = (PrivacyHolder) this.second;
                Component sessionComponent = privacy.sessionComponent();
                MeasurementService service = (MeasurementService) privacy.host;
                Long sessionId;
                if (!sessionComponent.prefs().consentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    sessionComponent.zzj().notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    MeasurementPrefs sessionPrefs = sessionComponent.prefs();
                    ((MeasurementService) sessionComponent.host).clock.getClass();
                    if (!sessionPrefs.isSessionExpired(System.currentTimeMillis()) && sessionComponent.prefs().sessionId.read() != 0L) {
                        sessionId = sessionComponent.prefs().sessionId.read();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    MeasurementUtils utils = service.utils;
                    MeasurementService.requireComponent(utils);
                    utils.returnLong(callback, sessionId);
                } else {
                    try {
                        callback.zza(null);
                    } catch (RemoteException e) {
                        MeasurementLogger logger = service.logger;
                        MeasurementService.require(logger);
                        logger.error.logValue("getSessionId failed with exception", e);
                    }
                }
                return;
            }
            case 8:
                applyDmaConsent();
                return;
            // Kind 9: sets measurement enabled from the Boolean in first on the privacy component
            // in second, with true as the second argument.
            case 9:
                ((PrivacyHolder) this.second).setMeasurementEnabled((Boolean) this.first, true);
                return;
            // Kind 10: sends the current screen in first to the connected service. Without a
            // service it only logs an error; a null screen sends id 0 and null name and class;
            // recordActivity runs only after a send that did not throw.
            case 10: {
                ServiceClient client = (ServiceClient) this.second;
                MeasurementServiceApi serviceApi = client.service;
                if (serviceApi == null) {
                    client.zzj().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) this.first;
                    if (screen == null) {
                        serviceApi.setCurrentScreen(0L, null, null, ((MeasurementService) client.host).context.getPackageName());
                    } else {
                        serviceApi.setCurrentScreen(screen.id, screen.name, screen.className, ((MeasurementService) client.host).context.getPackageName());
                    }
                    client.recordActivity();
                    return;
                } catch (RemoteException e) {
                    client.zzj().error.logValue("Failed to send current screen to the service", e);
                    return;
                }
            }
            // Kind 11: installs the interceptor in first on the privacy component of the service
            // in second after its thread and initialization checks; when it differs from the
            // current interceptor, g0_2.j is called with whether the current one is null before
            // the assignment.
            case 11: {
                PrivacyHolder privacy = ((AppMeasurementDynamiteService) this.second).a.privacy;
                MeasurementService.requireActive(privacy);
                BinderWrapper interceptor = (BinderWrapper) this.first;
                privacy.checkThread();
                privacy.checkInitialized();
                EventInterceptor current = privacy.eventInterceptor;
                if (interceptor != current) {
                    g0_2.j("EventInterceptor already set.", current == null);
                }
                privacy.eventInterceptor = interceptor;
                return;
            }
            // Kind 12: handles a disconnect only while a service is connected; the reference is
            // cleared before reconnecting, so a repeated disconnect event finds null and does
            // nothing.
            case 12: {
                ServiceClient client = ((ServiceConnectionHandler) this.second).client;
                ComponentName componentName = (ComponentName) this.first;
                client.checkThread();
                if (client.service != null) {
                    client.service = null;
                    client.zzj().debug.logValue("Disconnected from device MeasurementService", componentName);
                    client.checkThread();
                    client.reconnect();
                }
                return;
            }
            // Kind 13: logs that the last upload request was processed and finishes the job
            // parameters in second on the service behind the dispatcher in first.
            case 13: {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                Log.v("FA", "AppMeasurementJobService processed last Scion upload request.");
                ((JobServiceHost) ((Service) callbackDispatcher.target)).finishJob(jobParameters);
                return;
            }
            // Kind 14: appends the runnable in second to the engine's pending list, created on
            // first use, then processes the list on the engine's thread.
            case 14: {
                MeasurementEngine engine = (MeasurementEngine) this.first;
                engine.ensureInitialized();
                Runnable runnable = (Runnable) this.second;
                engine.zzl().checkThread();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add(runnable);
                engine.processPendingTasks();
                return;
            }
            // Kind 15: sends a market search for the keyword in first. The domain id is the FNV-1a
            // hash of the login server and the action is the enum ordinal as a string; the sender
            // is created once per activity and reused, and a JSONException drops the request
            // without a log.
            case 15: {
                String url = AppMain.instance.serverConfig.dataUrl("/api/v12/market/search");
                try {
                    long domainHash = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("action", String.valueOf(ActionType.EAW_Market_Searching.ordinal()));
                    jSONObject.put("domain_id", domainHash);
                    jSONObject.put("uid", String.valueOf(AppMain.instance.currentUid));
                    jSONObject.put("keyword", (String) this.first);
                    Activity_Friend_Search activityFriendSearch = (Activity_Friend_Search) this.second;
                    if (activityFriendSearch.searchCallback == null) {
                        activityFriendSearch.searchCallback = new RequestSender();
                    }
                    // The request goes out with code 25 and false as the last argument.
                    activityFriendSearch.searchCallback.send(25, url, jSONObject, false);
                    return;
                } catch (JSONException e) {
                    return;
                }
            }
            // Kind 16: saves the cropped bitmap in first to the activity's save URI at quality 90.
            // If opening the stream throws, the activity finishes with result 0 (RESULT_CANCELED)
            // and returns at once; a null stream skips compress but still reports success.
            case 16: {
                CropImage cropImage = (CropImage) this.second;
                Bitmap bitmap = (Bitmap) this.first;
                if (cropImage.saveUri != null) {
                    OutputStream outputStream = null;
                    try {
                        outputStream = cropImage.contentResolver.openOutputStream(cropImage.saveUri);
                        if (outputStream != null) {
                            bitmap.compress(cropImage.outputFormat, 90, outputStream);
                        }
                    } catch (IOException e) {
                        Log.e("CropImage", "Cannot open file: " + cropImage.saveUri, e);
                        cropImage.setResult(0);
                        cropImage.finish();
                        return;
                    } finally {
                        // Close failures are swallowed so the result below is still set after a
                        // completed write.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Throwable e) {
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The result intent's action is the save URI string, carrying the image path
                    // and the display orientation.
                    Intent intent = new Intent(cropImage.saveUri.toString());
                    intent.putExtras(bundle);
                    intent.putExtra("image-path", cropImage.imagePath);
                    int rotation = cropImage.getWindowManager().getDefaultDisplay().getRotation();
                    // Display rotation 1, 2 and 3 map to 90, 180 and 270 degrees; any other value,
                    // including 0, maps to 0.
                    intent.putExtra("orientation_in_degrees", rotation != 1 ? rotation != 2 ? rotation != 3 ? 0 : 270 : 180 : 90);
                    // Result -1 is RESULT_OK; when there is no save URI no result is set before
                    // finishing.
                    cropImage.setResult(-1, intent);
                }
                bitmap.recycle();
                cropImage.finish();
                return;
            }
            // Kind 17: adds the highlight view in first to the crop view in second.
            case 17:
                ((CropImageView) this.second).addHighlight((HighlightView) this.first);
                return;
            // Kind 18: shows the list in first on the fragment in second.
            case 18: {
                ItemsFragment itemsFragment = (ItemsFragment) this.second;
                itemsFragment.showItems((ArrayList) this.first);
                return;
            }
            // Kind 19: starts the preview animation with the first two entries of the int array in
            // first, passing false as the third argument.
            case 19: {
                MagicalView magicalView = ((PreviewFragment) this.second).magicalView;
                int[] size = (int[]) this.first;
                magicalView.startNormal(size[0], size[1], false);
                return;
            }
            // Kind 20: delivers the handler in first to the cancellable task in second.
            case 20: {
                CancellableTask task = (CancellableTask) this.second;
                task.callHandler((CompletionHandler) this.first);
                return;
            }
            // Kind 21: applies an operation's final view state only if it is still in the list,
            // removing it first, so a repeated run or an operation already handled elsewhere does
            // nothing.
            case 21: {
                ArrayList operations = (ArrayList) this.first;
                Operation operation = (Operation) this.second;
                if (operations.contains(operation)) {
                    operations.remove(operation);
                    ViewStates.apply(operation.fragment.view, operation.finalState);
                }
                return;
            }
            // Kind 22: moves the popup back toward the target when its on-screen position in x or
            // y drifted from the point in second; width and height -1 keep the size.
            case 22: {
                PopupWindow popupWindow = (PopupWindow) this.first;
                View contentView = popupWindow.getContentView();
                int[] location = new int[2];
                contentView.getLocationOnScreen(location);
                Point point = new Point(location[0], location[1]);
                Point target = (Point) this.second;
                int currentX = point.x;
                int targetX = target.x;
                // Each axis is reflected around the target. Example: x 120 with target 100 gives
                // delta 20 and new x 80; x 90 gives delta -10 and new x 90; an axis already on
                // target stays put.
                if (!(currentX == targetX && point.y == target.y)) {
                    int deltaX = currentX - targetX;
                    int currentY = point.y;
                    int targetY = target.y;
                    int deltaY = currentY - targetY;
                    // Mirror the drift around the target position to pull the popup back.
                    popupWindow.update(currentX > targetX ? targetX - deltaX : targetX + deltaX,
                            currentY > targetY ? targetY - deltaY : targetY + deltaY, -1, -1);
                }
                return;
            }
            // Kind 23: passes the segment in second to the task's segment handler.
            case 23: {
                CancellableTask task = (CancellableTask) this.first;
                task.callSegmentHandler((Segment) this.second);
                return;
            }
            // Kind 24: finishes binding under the connection's lock. A null binder aborts with
            // "Null service connection", a RemoteException from wrapping aborts with its message,
            // and success sets state 2 and starts a ConnectionTask of kind 0 on the client
            // executor.
            case 24: {
                MessengerConnection connection = (MessengerConnection) this.first;
                IBinder binder = (IBinder) this.second;
                synchronized (connection) {
                    if (binder != null) {
                        try {
                            connection.messenger = new BinderWrapper(binder);
                        } catch (RemoteException e) {
                            connection.abort(e.getMessage());
                            return;
                        }
                        connection.state = 2;
                        ((ScheduledExecutorService) connection.client.executor).execute(new ConnectionTask(connection, 0));
                        return;
                    }
                    connection.abort("Null service connection");
                }
                return;
            }
            // Kind 25: times out a request only if it is still pending under the lock; it is
            // removed, failed with an IpcException and the connection unbinds if idle. A request
            // answered earlier is already gone, so the run does nothing.
            case 25: {
                MessengerConnection connection = (MessengerConnection) this.first;
                int requestId = ((IpcRequest) this.second).requestId;
                synchronized (connection) {
                    IpcRequest request = (IpcRequest) connection.pendingRequests.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.pendingRequests.remove(requestId);
                        request.fail(new IpcException("Timed out waiting for response", (Throwable) null));
                        connection.unbindIfIdle();
                    }
                }
                return;
            }
            // Kind 26: delivers the loaded typeface to the callback when one is set; a null
            // callback drops it.
            case 26: {
                FontLoadTask fontLoadTask = (FontLoadTask) this.first;
                Typeface typeface = (Typeface) this.second;
                FontCallback callback = fontLoadTask.callback;
                if (callback != null) {
                    callback.onTypefaceLoaded(typeface);
                }
                return;
            }
            // Kind 27: passes second to the consumer in first.
            case 27: {
                ValueConsumer consumer = (ValueConsumer) this.first;
                consumer.accept(this.second);
                return;
            }
            // Kind 28: drives swipe-dismiss settling for the view in first.
            case 28: {
                ViewDragHelper dragHelper = SwipeDismissAccess.dragHelper((SwipeDismissBehavior) this.second);
                // This task posts itself on the next animation frame for as long as the helper is
                // present and its continueSettling(true) call returns true.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    View view = (View) this.first;
                    view.postOnAnimation(this);
                }
                return;
            }
            // Default kind: a limited-parallelism worker that runs the runnable in first and then
            // each next task from the dispatcher. A throwing task is handed to the exception
            // handlers and the loop continues; an empty queue ends the worker.
            default: {
                LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.second;
                TaskDispatcher dispatcher = limitedDispatcher.dispatcher;
                int runCount = 0;
                // After 16 tasks the worker yields if the dispatcher wants its thread back.
                do {
                    try {
                        ((Runnable) this.first).run();
                    } catch (Throwable e) {
                        ExceptionHandlers.handle(EmptyContext.INSTANCE, e);
                    }
                    Runnable next = limitedDispatcher.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.first = next;
                } while (++runCount < 16 || !dispatcher.isDispatchNeeded());
                dispatcher.dispatch(limitedDispatcher, this);
                return;
            }
        }
    }

    /**
     * Note the argument order: the first parameter goes to second and the second to first.
     */
    public DispatchTask(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Same as above but keeps first then second; the boolean only separates the overloads and is
     * ignored.
     */
    public DispatchTask(Object first, Object second, int kind, boolean unused) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds kind 2 with the binder in first and the request in second; the third argument is
     * ignored.
     */
    public DispatchTask(ReferrerRequest request, zzbz referrerService, ReferrerRequest unusedRequest) {
        this.kind = 2;
        this.first = referrerService;
        this.second = request;
    }

    /**
     * Builds kind 21; the controller argument is ignored and only the list and operation are
     * stored.
     */
    public DispatchTask(EffectsController controller, ArrayList operations, Operation operation) {
        this.kind = 21;
        this.first = operations;
        this.second = operation;
    }

    /**
     * Builds kind 28 with the view in first and the behavior in second; the boolean is ignored.
     */
    public DispatchTask(SwipeDismissBehavior behavior, View view, boolean unused) {
        this.kind = 28;
        this.second = behavior;
        this.first = view;
    }
}
