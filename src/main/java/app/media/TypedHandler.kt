/*
 * One class serves as the callback for many unrelated interfaces: `kind` picks the branch inside a
 * few shared overrides, and `target` holds the object each override casts to and acts on. The
 * constructors pick `target` to suit the kind: a content-info builder, a view-model resolver, an
 * empty collection, or whatever object is passed in. The main flows are these: launching the
 * camera with a prepared output URI, turning upload, login and server-test replies into UI
 * updates, and session tracking. For session tracking, `checkForegroundStart` and
 * `checkSessionTimeout` both lead into `startSession`. The companion object supplies a lazily
 * created shared instance and a factory that builds a handler from a consent string.
 */
package app.media

import accessibility.NodeInfo
import accessibility.NodeProviderWrapper
import app.media2.AppUtils
import appcompatext.RVGridLayoutManager
import appcompatext.WindowFeatureDispatcher
import app.activate.tasks.ResultCodeRunnable
import cancel.CancelListener
import app.club.dialogs.AppLocks
import app.club.dialogs.TransferManager
import app.upload.UploadTask
import app.club.dialogs.MediaFileUtils
import app.chat.DispatchRunnable
import extras.DefaultExtras
import listeners.PreviewListener
import measurement.ConsentState
import measurement.ConsentStatuses
import app.measurement.MeasurementService
import measurement.SessionComponent
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import models.ViewModelResolver
import app.media3.TimeFormats
import app.chat.net.ResponseCallback
import permission.PermissionGroups
import permission.PermissionResultCallback
import app.chat.login.ChatHandler
import pickerui.FragmentHost
import platform.ContentInfoApi
import preview.ChatSession
import profile.ProfileItem
import profile.ProfileSection
import app.chat.protocol.ActionType
import provider.StateProvider
import result.ResultCallback
import app.image.ImageUtils
import selection.SelectionCallback
import state.ProfileVm
import app.ui2.SwitchStateListener
import app.activate.tasks.ErrorToastRunnable
import app.activate.tasks.TestServerRetryRunnable
import app.activate.tasks.ToastRunnable
import app.adapter.DispatchTask2
import app.chat.model.ChatMessage
import values.ValueSpec
import viewcompat.ContentBuilder
import viewcompat.ContentPayload
import viewsupport.HostActivity
import app.loader.LoaderFactory
import viewsupport.ToolbarActionMenuState
import wrappers.PlatformContent
import com.garmefen.garmefen.Activity_UserInfo
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.R
import com.garmefen.garmefen.activate.Activity_InputLogin
import com.garmefen.garmefen.activate.Activity_TestServer
import com.garmefen.garmefen.widget.SwitchButton
import com.luck.picture.lib.service.ForegroundService
import com.luck.picture.lib.utils.ActivityCompatHelper
import android.app.ActivityManager
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.Window
import appcompatext.ToolbarMenuState as Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

// The role of target depends on kind; each member casts it to the type it expects.
class TypedHandler : Callback, SelectionCallback, CancelListener, MenuCallback, PreviewListener, ResultCallback,
    PermissionResultCallback, StateProvider, SwitchStateListener, ContentBuilder, ResponseCallback {
    /**
     * Fixed at construction. Only the kind-only constructor, `onError`, `onSuccess` and
     * `onMenuModeChange` read it. Every other method casts `target` without checking, so a call
     * that does not match the actual target type throws ClassCastException.
     */
    @JvmField
    val kind: Int
    /**
     * Public and mutable, so whatever object is stored here must match the cast done by the
     * methods later called on this instance.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores both values exactly as given, with no check that the target type suits the kind.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * `kind` is assigned before the `when`, so the NodeProviderWrapper built for kind 28 already
     * receives an instance whose kind is set. Kind 5 gets a HashMap, and kind 10 leaves target
     * null. Any other kind, including the singleton's 0, gets an empty LinkedList, which
     * `lastEntry` relies on.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> target = HashMap<Any, Any>()
            10 -> {}
            28 -> target = NodeProviderWrapper(this)
            else -> target = LinkedList<Any>()
        }
    }

    /**
     * Always kind 1. Builds the resolver with empty default extras, and `createViewModel` then
     * uses it to look up or create view models in `store`.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?) {
        this.kind = 1
        target = ViewModelResolver(store, factory, DefaultExtras.EMPTY)
    }

    /**
     * Always kind 25. The builder stored here is shared by `setContentUri`, `setContentFlags`,
     * `setExtras` and `build`, so the setters must be called before `build`.
     */
    constructor(data: ClipData?, index: Int) {
        this.kind = 25
        target = ContentInfoApi.create(data, index)
    }

    /**
     * Does nothing when the session has no pending object.
     */
    override fun flushSession() {
        val m = (target as ChatSession).pending
        m?.flush()
    }

    override fun setContentUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(target as ContentInfo.Builder, uri)
    }

    /**
     * Builds the platform ContentInfo from everything set so far and wraps it twice for callers
     * that expect a ContentPayload.
     */
    override fun build(): ContentPayload {
        return ContentPayload(PlatformContent((target as ContentInfo.Builder).build()))
    }

    /**
     * Returns without doing anything if the host activity is destroyed or no app can handle the
     * capture intent. Otherwise it works out an output URI, records it in `config.cameraPath`, and
     * starts the camera with request code 909.
     */
    override fun launchCamera() {
        val b3 = target as FragmentHost

        if (!ActivityCompatHelper.isDestroy(b3.hostActivity())) {
            b3.clearTemp()

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (cameraIntent.resolveActivity(b3.hostActivity().packageManager) == null) {
            } else {
                b3.requireHostContext()
                ForegroundService::class.java
                var cameraPath: Uri? = null
                var outPutfile: File? = null
                var cameraFileName: String
                val hostContext = b3.requireHostContext()
                val config = b3.config
                // An empty configured name stays empty. With `keepFileName` it is used unchanged;
                // otherwise it gets a millisecond prefix, so "shot.jpg" at time 123 becomes
                // "123_shot.jpg".
                cameraFileName = if (TextUtils.isEmpty(config.cameraFileName)) {
                    ""
                } else {
                    if (config.keepFileName) {
                        config.cameraFileName
                    } else {
                        System.currentTimeMillis()
                            .toString() + "_" + config.cameraFileName
                    }
                }
                // The MediaStore insert path is used only on Q or later when no output directory
                // is configured. In every other case a real file and a FileProvider URI are used.
                if (ImageUtils.isAndroidQOrLater() && TextUtils.isEmpty(config.outputDir)) {
                    val mimeType = config.mimeType
                    val context = hostContext.applicationContext
                    val cameraFileComplete = arrayOfNulls<Uri>(1)
                    val state = Environment.getExternalStorageState()
                    val dateTaken: Long = System.currentTimeMillis()
                    val fileExtensionCompleteValues = ContentValues(3)
                    // An empty name, or one with no dot, gets a timestamped "IMG_" display name.
                    // Otherwise the last extension is cut off, so "123_shot.jpg" is stored as
                    // "123_shot".
                    if (TextUtils.isEmpty(cameraFileName)) {
                        fileExtensionCompleteValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                            TimeFormats.buildTimestampedName("IMG_"))
                    } else {
                        if (cameraFileName.lastIndexOf(".") == -1) {
                            fileExtensionCompleteValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                                TimeFormats.buildTimestampedName("IMG_"))
                        } else {
                            fileExtensionCompleteValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                                cameraFileName.substring(0, cameraFileName.lastIndexOf(".")))
                        }
                    }
                    // An empty MIME type or any "video" type is replaced with image/jpeg, because
                    // the row is always inserted into the images collection.
                    fileExtensionCompleteValues.put(MediaStore.MediaColumns.MIME_TYPE,
                        if (TextUtils.isEmpty(mimeType) || mimeType!!.startsWith("video")) "image/jpeg" else mimeType)
                    if (ImageUtils.isAndroidQOrLater()) {
                        fileExtensionCompleteValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken)
                        fileExtensionCompleteValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
                    }
                    // Inserts into external storage when it is mounted and into internal storage
                    // otherwise. If the insert returns null, cameraPath stays null,
                    // config.cameraPath becomes "" and the camera is not started.
                    cameraFileComplete[0] = if (state.equals(Environment.MEDIA_MOUNTED)) context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileExtensionCompleteValues) else context.contentResolver.insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        fileExtensionCompleteValues)
                    cameraPath = cameraFileComplete[0]
                    config.cameraPath = if (cameraPath != null) cameraPath.toString() else ""
                } else {
                    // On this path config.cameraPath holds a filesystem path rather than a content
                    // URI string, so whatever reads it later must handle both forms.
                    outPutfile = MediaFileUtils.createOutputFile(hostContext,
                        1,
                        cameraFileName,
                        config.fileSuffix,
                        config.outputDir)
                    config.cameraPath = outPutfile.absolutePath

                    // The authority is the package name plus ".luckProvider". A FileProvider must
                    // be declared in the manifest under that exact authority, or getUriForFile
                    // throws.
                    cameraPath = FileProvider.getUriForFile(hostContext,
                        hostContext.packageName + ".luckProvider",
                        outPutfile)
                }
                // The camera writes into EXTRA_OUTPUT, and the host receives the result under
                // request code 909.
                if (cameraPath != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath)
                    b3.startForResult(909, cameraIntent)
                }
            }
        }
    }

    fun findDefaultPanel(i: Int): NodeInfo? {
        return null
    }

    /**
     * For kind 26, the request prefix is removed and each "  - " becomes ", ", so "P:a  - b" with
     * prefix "P:" shows as "a, b". `s1` must be non-null because of the `!!`. Every other kind
     * assumes an Activity_TestServer target and runs retry variant 0 on its UI thread.
     */
    override fun onError(s1: String?) {
        when (kind) {
            26 -> {
                val b3 = target as Activity_InputLogin
                val s2 = s1!!.replace(b3.requestSender.prefix, "").replace("  - ", ", ")
                AppLocks.getInstance().dismiss()
                AppUtils.showWarningDialog(b3, s2)
            }
            else -> (target as Activity_TestServer).runOnUiThread(
                TestServerRetryRunnable(
                    this,
                    0
                )
            )
        }
    }

    /**
     * Stores the switch state under a per-user preference key, so userId 42 writes
     * "silent_user_42".
     */
    override fun onStateChanged(
        switchButton: SwitchButton?,
        z: Boolean
    ) {
        AppMain.instance.prefs.putBoolean(
            "silent_user_" + (target as Activity_UserInfo).userId,
            z
        )
    }

    override fun setContentFlags(i: Int) {
        ContentInfoApi.setFlags(target as ContentInfo.Builder, i)
    }

    /**
     * Passes the group recorded in PermissionGroups.requested to the host's permission-denied
     * handler.
     */
    override fun openTestSettings() {
        (target as FragmentHost).onPermissionDenied(PermissionGroups.requested)
    }

    /**
     * A null URI is reported as a failed selection. Otherwise the media's path becomes its
     * realPath before Q and stays as built on Q or later. Only a return value of 0 from addMedia
     * counts as accepted and dispatches the result; any other value fails.
     */
    override fun handlePickedUri(o: Any?) {
        val uri: Uri? = o as Uri?
        val b3: FragmentHost = target as FragmentHost
        if (uri == null) {
            b3.onSelectFailed()
        } else {
            val media = b3.buildMedia(uri.toString())
            media.path = if (ImageUtils.isAndroidQOrLater()) {
                media.path
            } else {
                media.realPath
            }
            if (b3.addMedia(media, false) == 0) {
                b3.dispatchResult()
            } else {
                b3.onSelectFailed()
            }
        }
    }

    /**
     * The body is read once as a string, and a null body throws at the `!!`. The success markers
     * are checked first, so a body containing both a marker and "error" counts as success. On
     * success the transfer is marked 100 percent and removed from the locks map. A body matching
     * neither case changes nothing.
     */
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val b3 = target as UploadTask
        val b4: TransferManager = b3.locks
        val m: ChatMessage = b3.message
        val s1 = response.body!!.string()
        if (s1.indexOf("OK_GARMEFEN") >= 0 || s1.indexOf("FLASH_GARMEFEN") >= 0) {
            TransferManager.acquire(b4, m)
            TransferManager.updateProgress(b4, m, 100.0)
            (b4.locks as ConcurrentHashMap<Any, Any>).remove(TransferManager.keyOf(m))
        } else if (s1.indexOf("error") >= 0) {
            m.status = 8
            (b4.handler as Handler).post(
                DispatchTask2(
                    b4,
                    m,
                    22
                )
            )
        }
    }

    /**
     * The argument order matters: fourthValue is passed third and thirdValue fourth, so reordering
     * these arguments moves the specs into different ProfileItem slots.
     */
    override fun createState(): Any {
        val b3: ProfileVm = target as ProfileVm
        return ProfileItem(b3.firstValue as ValueSpec,
            b3.secondValue as ValueSpec,
            b3.fourthValue as ValueSpec,
            b3.thirdValue as ValueSpec,
            b3.firstSection as ProfileSection,
            b3.secondSection as ProfileSection,
            b3.resolver as ViewModelResolver)
    }

    /**
     * Runs the same failure path as an "error" reply: status 8 is set and a DispatchTask2 with 22
     * is posted to the manager's handler, so the follow-up runs on that handler's thread.
     */
    override fun onFailure(call: Call, iOException: IOException) {
        val b3 = target as UploadTask
        iOException.message
        val a: ChatMessage = b3.message
        a.status = 8
        val b4: TransferManager = b3.locks
        (b4.handler as Handler).post(
            DispatchTask2(
                b4,
                a,
                22
            )
        )
    }

    /**
     * For kind 12: if the decor's menu is showing, the panel is closed. Otherwise the menu is
     * opened only when onPreparePanel returns true. Every other kind uses a Toolbar target.
     */
    override fun onMenuModeChange(l: MenuModel) {
        when (kind) {
            12 -> {
                val b3 = target as WindowFeatureDispatcher
                val d1: Window.Callback = b3.windowCallback
                if (b3.decor.view.isMenuShowing()) {
                    d1.onPanelClosed(108, l)
                } else if (d1.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, l)) {
                    d1.onMenuOpened(108, l)
                }
                return
            }
            else -> {
                val b3 = target as Toolbar
                val m = b3.a.C
                // The registered hosts' menus are refreshed only when the value in `a.C` is null
                // or not showing. The change is then forwarded to `a0` whenever that is set,
                // whether or not the refresh ran.
                if (m == null || !m.isShowing()) {
                    for (c0 in b3.P.providers as CopyOnWriteArrayList<ToolbarActionMenuState>) {
                        c0.host.refreshMenu()
                    }
                }
                val a0 = b3.a0
                a0?.dispatchMenuChange(l)
                return
            }
        }
    }

    /**
     * Returns false for every kind, so no item selection is ever reported as handled here.
     */
    override fun onMenuItemSelected(l: MenuModel, item: MenuItem): Boolean {
        when (kind) {
            12 -> {
                return false
            }
            else -> return false
        }
    }

    fun findPanelState(i: Int): NodeInfo? {
        return null
    }

    /**
     * Delegates cancellation straight to the LoaderFactory target.
     */
    override fun onCancel() {
        (target as LoaderFactory).cancel()
    }

    /**
     * Local and anonymous classes have no qualified name and are rejected. The key follows the
     * ViewModelProvider default-key format, so `com.x.MyVm` maps to
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:com.x.MyVm", and repeated calls for one
     * class share one stored instance.
     */
    fun createViewModel(c1: Class<*>): ViewModel {
        val kClass = c1.kotlin
        val b3 = target as ViewModelResolver
        val qualifiedName = kClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return b3.getViewModel(kClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName)
    }

    /**
     * Reads the last element without removing it. An empty list returns a fresh SelectionConfig
     * that is not stored, and a last element of any other type throws on the cast.
     */
    fun lastEntry(): SelectionConfig {
        val b3 = target as LinkedList<*>
        if (b3.size > 0) return b3.last as SelectionConfig
        return SelectionConfig()
    }

    /**
     * For kind 26, a missing iLoginResult defaults to -1 and so counts as a failure, reported
     * through ResultCodeRunnable variant 6. Any exception, including a null `obj` hitting `!!`, is
     * caught and shown as an error toast. All UI feedback is posted to the main looper.
     */
    override fun onSuccess(obj: JSONObject?) {
        when (kind) {
            26 -> {
                val b3 = target as Activity_InputLogin
                val state = Activity_InputLogin.DEFAULT_FLAG
                try {
                    val iLoginResult = obj!!.optInt("iLoginResult", -1)
                    if (iLoginResult == 0) {
                        val fileMode = obj.optBoolean("fileMode", false)
                        // In file mode a non-empty file name starts the download; an empty one
                        // shows toast variant 1.
                        if (fileMode) {
                            // for FileBase mode
                            val fileName = obj.optString("fileName", "")
                            val fileSize = obj.optInt("fileSize", 0)
                            if (!fileName.isEmpty()) {
                                b3.downloadLoginFile(fileSize, fileName)
                            } else {
                                Handler(Looper.getMainLooper()).post(ToastRunnable(b3, 1))
                            }
                        } else {
                            // An empty JSON object shows toast variant 2. Otherwise the recent
                            // store is refreshed only when handleLoginResponse returns true.
                            if (obj.length() == 0) {
                                Handler(Looper.getMainLooper()).post(ToastRunnable(b3, 2))
                            } else {
                                if (ChatHandler.handleLoginResponse(obj)) {
                                    AppMain.instance.recentStore.refresh()
                                }
                            }
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post(
                            ResultCodeRunnable(b3,
                                iLoginResult,
                                6))
                    }
                } catch (e2: Exception) {
                    Handler(Looper.getMainLooper()).post(ErrorToastRunnable(b3, e2, 0))
                }
            }
            else -> {
                // Replies are acted on only when "action" equals the ordinal of EAW_Test_Loginsvr;
                // all others are ignored, and the progress indicator stays visible. There is no
                // try block here, so a 200 reply with no "config" object throws at the `!!`.
                val b3 = target as Activity_TestServer
                if (obj!!.optInt("action", 0) == ActionType.EAW_Test_Loginsvr.ordinal) {
                    b3.progressLogin.visibility = View.GONE
                    if (obj.optInt("code", 0) == 200) {
                        b3.statusLogin.setImageResource(R.drawable.check_ok)
                        b3.tvItemLogin.setTextColor(b3.getColor(R.color.dark_green))
                        val config = obj.optJSONObject("config")!!
                        val useSsl = config.optBoolean("ssl", false)
                        val run_mode = config.optInt("run_mode", 0)
                        val kernel_addr = config.optString("kernel_addr", "")
                        val kernel_port = config.optInt("kernel_port", 0)
                        val data_addr = config.optString("data_addr", "")
                        val data_port = config.optInt("data_port", 0)
                        // SSL is applied before the port check, so it takes effect even when the
                        // ports are rejected. For example, kernel_port 0 keeps the old servers but
                        // still sets SSL, then shows retry variant 1.
                        AppMain.instance.serverConfig.setSsl(useSsl)
                        if (kernel_port > 0 && data_port > 0) {
                            AppMain.instance.serverConfig.setKernelServer(kernel_port, kernel_addr)
                            AppMain.instance.serverConfig.setDataServer(data_port, data_addr)
                            b3.runOnUiThread(ResultCodeRunnable(this, run_mode, 7))
                            // `Handler()` binds to the calling thread's Looper, so this needs a
                            // thread that has one. After 1200 ms it runs DispatchRunnable variant
                            // 5.
                            Handler().postDelayed(DispatchRunnable(this, 5), 1200)
                        } else {
                            b3.runOnUiThread(TestServerRetryRunnable(this, 1))
                        }
                    } else {
                        // Any code other than 200 shows retry variant 2.
                        b3.runOnUiThread(TestServerRetryRunnable(this, 2))
                    }
                }
            }
        }
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoApi.setExtras(target as ContentInfo.Builder, bundle)
    }

    /**
     * Tells the host's controller that its data changed.
     */
    fun refreshHost() {
        val b3 = target as HostActivity
        b3.controller.notifyChanged()
    }

    fun performAction(i: Int, i2: Int, bundle: Bundle?): Boolean {
        return false
    }

    /**
     * Refreshes the layout manager first, then calls `X(0)` on the helper only if one is set.
     */
    fun onPageChanged(i: Int) {
        val b3 = target as RVGridLayoutManager
        b3.refresh()
        val x =
            b3.helper
        x?.X(0)
    }

    /**
     * Acts only when the session has timed out at the current time. It always sets the new-session
     * flag, but starts a session right away only when the process importance is 100, the
     * platform's foreground value. Otherwise the flag stays set, and the next
     * `checkSessionTimeout` starts the session.
     */
    fun checkForegroundStart() {
        val b3 = target as SessionComponent
        b3.checkThread()
        val f1 = b3.prefs()
        if (f1.hasSessionTimedOut(System.currentTimeMillis())) {
            b3.prefs().newSessionFlag.set(true)
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)
            if (runningAppProcessInfo.importance == 100) {
                b3.log().debug.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * The timeout check reads the stored state before lastActivity is overwritten with l1, and a
     * timeout also resets the app identity's session. A flag left set by `checkForegroundStart`
     * also starts a session here, even without a new timeout.
     */
    fun checkSessionTimeout(l1: Long) {
        val b3 = target as SessionComponent
        b3.checkThread()
        b3.checkInitialized()
        if (b3.prefs().hasSessionTimedOut(l1)) {
            b3.prefs().newSessionFlag.set(true)
            (b3.service as MeasurementService).appIdentity().resetSession()
        }
        b3.prefs().lastActivity.set(l1)
        if (b3.prefs().newSessionFlag.get()) {
            startSession(l1)
        }
    }

    /**
     * Does nothing while the service is disabled, and in that case the new-session flag stays set.
     * The session id is l1 in seconds, so l1 = 1234567 gives 1234. That id is written as the
     * "_sid" user property and stored, the flag is cleared, and an "_s" event is logged. An "_ssr"
     * event follows only when a first referrer is stored.
     */
    fun startSession(l1: Long) {
        val b3 = target as SessionComponent
        b3.checkThread()
        val b4 = b3.service as MeasurementService
        if (b4.isEnabled()) {
            b3.prefs().lastActivity.set(l1)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            b3.log().debug.log("Session started, time", elapsedRealtime)
            val l3 = l1 / 1000
            val l4: Long = l3
            b3.events().setUserProperty(l1, l4, "auto", "_sid")
            b3.prefs().sessionId.set(l3)
            b3.prefs().newSessionFlag.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid",  l3)
            b3.events().logEvent("auto", "_s", bundle, l1)
            val s1 = b3.prefs().firstReferrer.get()
            if (!TextUtils.isEmpty(s1)) {
                val bundle2 = Bundle()
                bundle2.putString("_ffr", s1)
                b3.events().logEvent("auto", "_ssr", bundle2, l1)
            }
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: TypedHandler? = null

        /**
         * Double-checked locking: the volatile field lets later callers skip the lock, and the
         * second check inside the lock stops two threads from each creating an instance. The
         * shared instance has kind 0, so its target is a LinkedList.
         */
        @JvmStatic
        fun getInstance(): TypedHandler {
            if (instance == null) {
                synchronized(TypedHandler::class.java) {
                    if (instance == null) {
                        instance = TypedHandler(0)
                    }
                }
            }
            return instance!!
        }

        /**
         * Only a non-null string of exactly one character is decoded through
         * ConsentStatuses.fromChar. Null, empty or longer input such as "ab" gives UNINITIALIZED.
         * The result is a kind 2 handler holding that state as its target.
         */
        @JvmStatic
        fun fromSingleChar(s1: String?): TypedHandler {
            val o2 = if (!TextUtils.isEmpty(s1) &&
                s1!!.length <= 1) ConsentStatuses.fromChar(
                s1[0]) else ConsentState.UNINITIALIZED
            return TypedHandler(o2,  2)
        }
    }
}
