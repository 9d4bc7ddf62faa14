package app.dispatch

import android.app.Service
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.accessibility.ViewCommand
import app.assembly.ComponentBundle
import com.google.zxing.common.BitMatrix as BitGrid
import com.google.zxing.common.DecoderResult as DecodedResult
import com.google.zxing.DecodeHintType
import com.google.zxing.qrcode.decoder.Decoder
import app.chat.net.LoginSyncThread
import app.chat.net.ResponseCallback
import app.chat.net.ResultCallback
import androidx.core.view.WindowInsetsCompat as InsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.ViewCompat
import app.content.ContextHolder
import app.event.SimpleCallback
import app.factory.ObjectFactory
import app.fragment.FragmentRegistry
import app.fragment.LaunchRecord
import app.logging.LogSource
import app.measurement.ConsentSource
import app.measurement.ConsentType
import app.measurement.ComponentHost
import app.measurement.MatrixReader
import app.measurement.MeasurementComponent
import app.measurement.MeasurementLog
import app.measurement.MeasurementService
import app.measurement.QueuedTask
import app.menu.CascadingPopup
import app.menu.MenuEntry
import app.menu.MenuModel
import app.menu.ShownMenuInfo
import app.notice.NoticeListener
import app.parts.Component
import app.render.RenderCallback
import app.request.PendingRequest
import androidx.activity.result.ActivityResultCallback as ActivityResultListener
import androidx.activity.result.ActivityResult as LaunchResult
import app.screen.ScreenState
import app.service.ServiceCallback
import app.support.ComponentOptions
import app.tasks.PostedAction
import app.adapter.DispatchTask2
import app.ui2.SwitchStateListener
import util.ColorModeUtils
import app.widget.DropDownListener
import app.widget.ItemListener
import app.widget.MenuHoverListener
import app.widget.PopupListener
import app.wiring.PairFactory
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.google.android.material.appbar.AppBarLayout
import com.garmefen.garmefen.Activity_UserInfo
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.activate.Activity_TestServer
import com.garmefen.garmefen.widget.SwitchButton
import galois.GaloisField
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.util.EnumMap
import java.util.Objects
import libversion.CallbackAdapter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 多用途回调实现：type 决定实例所承担的角色，target 为被包装的对象。
 */
class CallbackDispatcher :
    zzv, Callback, SimpleCallback, PopupListener, DropDownListener,
    ActivityResultListener<Any>, ViewCommand, ResponseCallback, InsetsListener, MenuHoverListener, ItemListener,
    RenderCallback, ObjectFactory, SwitchStateListener, ServiceCallback, ResultCallback, NoticeListener {

    @JvmField
    val type: Int

    @JvmField
    val target: Any

    /** 包裹一个现有目标对象。 */
    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(context: Context, type: Int) {
        this.type = type
        // Only type 29 skips storage. Every other type, including 0 from getInstance, reads the
        // default account and its saved sign-in options. A parse failure is ignored.
        when (type) {
            29 -> {
                target = ContextHolder(context, 1)
            }
            else -> {
                val storage = ComponentHost.getInstance(context)
                target = storage
                storage.readDefaultAccount()
                val accountId = storage.read("defaultGoogleSignInAccount")
                if (!TextUtils.isEmpty(accountId)) {
                    val optionsJson = storage.read(ComponentHost.key("googleSignInOptions", accountId))
                    if (optionsJson != null) {
                        try {
                            GoogleSignInOptions.f(optionsJson)
                        } catch (e: JSONException) {
                            // 解析失败时忽略
                        }
                    }
                }
            }
        }
    }

    /** 按 type 构造新的目标对象。 */
    constructor(type: Int) {
        this.type = type
        // Every type other than 6 and 20 gets an empty consent map.
        target = when (type) {
            6 -> CallbackAdapter(GaloisField.QR_CODE_FIELD_256, 28)
            20 -> LinkedHashMap<Any, Any>()
            else -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        }
    }

    /** 复制传入的同意状态表。 */
    constructor(sources: EnumMap<ConsentType, ConsentSource>) {
        type = 2
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        target = copy
        copy.putAll(sources)
    }

    override fun call() {
        val action = (target as ScreenState).pendingAction
        if (action != null) {
            action.run()
        }
    }

    /** 按 key 复用直接内存中的 ShortBuffer，容量不足时重新分配。 */
    fun obtainShortBuffer(size: Int, key: String): ShortBuffer {
        val cache = target as LinkedHashMap<String, ShortBuffer>
        var buffer = cache[key]
        // A cached buffer is reused only when its capacity covers size. Each short takes 2 bytes,
        // so size 100 allocates 200 bytes.
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        }
        // clear resets the position, and limit then exposes exactly size elements even when the
        // buffer is larger.
        buffer!!.clear()
        buffer.limit(size)
        cache[key] = buffer
        return buffer
    }

    override fun onResult(result: Int) {
        val message = "SSL probe result: " + when (result) {
            1 -> "SSL_ON"
            2 -> "SSL_OFF"
            3 -> "UNREACHABLE"
            else -> "null"
        }
        AppMain.log(message)
        val ordinal = ColorModeUtils.ordinal(result)
        // Only ordinals 0 and 1 change sslEnabled. Other results leave it as is but still refresh
        // the status.
        if (ordinal != 0) {
            if (ordinal == 1) {
                AppMain.instance.serverConfig.setUseSsl(false)
            }
        } else {
            AppMain.instance.serverConfig.setUseSsl(true)
        }
        (target as Activity_TestServer).showWaiting()
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (target as CascadingPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onError(result: String?) {
        val thread = target as LoginSyncThread
        thread.mainHandler.post(DispatchTask2(thread, result, 12))
    }

    override fun onStateChanged(button: SwitchButton?, checked: Boolean) {
        AppMain.instance.prefs.putBoolean("betop_user_" + (target as Activity_UserInfo).userId, checked)
    }

    override fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val item = pager.currentItem - 1
        val host = pager
        // This steps back one page with smooth scroll, but only when user input is enabled. It
        // returns true either way.
        if (host.isUserInputEnabled) {
            host.setCurrentItem(item, true)
        }
        return true
    }

    /** QR 码：去掩码、读取码字、分块纠错并解析数据流。 */
    fun decodeParsed(parser: MatrixReader, hints: Map<*, *>?): DecodedResult {
        // zxing's own QR decoder unmasks, reads the codewords, corrects them and parses the data.
        return Decoder().decode(parser.bits as BitGrid, hints as Map<DecodeHintType, *>?)
    }

    override fun onActivityResult(result: Any) {
        val launchResult = result as LaunchResult
        val registry = target as FragmentRegistry
        // Results are matched to launches in FIFO order. With no recorded launch, the result is
        // dropped with a warning.
        val record = registry.launchedFragments.pollFirst() as LaunchRecord?
        if (record == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this)
            return
        }
        val who = record.who
        val requestCode = record.requestCode
        val fragment = registry.store.findByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who)
            return
        }
        fragment.onActivityResult(requestCode, launchResult.resultCode, launchResult.data)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // The body is read on the OkHttp callback thread, and the result is handed to the main
        // looper. An IOException from string() propagates to the caller.
        val body = response.body!!.string()
        val handler = Handler(Looper.getMainLooper())
        val request = target as PendingRequest
        handler.post(PostedAction(body, request, 4))
    }

    override fun create(): Any {
        val params = target as PairFactory
        return ComponentBundle(params.primary as Component, params.secondary as ComponentOptions)
    }

    override fun onFailure(call: Call, e: IOException) {
        val handler = Handler(Looper.getMainLooper())
        val request = target as PendingRequest
        handler.post(PostedAction(request, e, 3))
    }

    override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup = target as CascadingPopup
        val handler = popup.hoverHandler
        // Every pending hover task is dropped before a new one is queued.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as ShownMenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is not currently shown schedules nothing.
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as ShownMenuInfo else null
        // The post is tokenized by menu, so onItemHoverExit can cancel it for that menu. The next
        // shown menu is null when the hovered menu is last. Hovering waits 200 ms before the task
        // runs.
        handler.postAtTime(QueuedTask(this, nextInfo, item, menu, 8), menu, SystemClock.uptimeMillis() + 200L)
    }

    /** 识别 QR 码位图；首次失败后按镜像方式重试。 */
    fun decode(bits: BitGrid, hints: Map<*, *>?): DecodedResult {
        // zxing's QR decoder also retries the mirrored symbol after a first failure.
        return Decoder().decode(bits, hints as Map<DecodeHintType, *>?)
    }

    @Synchronized
    fun clearStorage() {
        // The method is synchronized on this dispatcher and also holds the storage lock while
        // clearing.
        val storage = target as ComponentHost
        val lock = storage.lock
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /** 将同意来源代码映射为 ConsentSource 并写入状态表。 */
    fun setSourceFromCode(consentType: ConsentType, code: Int) {
        // Both -20 and 0 map to API. Any unlisted code stores UNSET.
        val source = when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (target as EnumMap<ConsentType, ConsentSource>)[consentType] = source
    }

    fun setSource(consentType: ConsentType, source: ConsentSource) {
        (target as EnumMap<ConsentType, ConsentSource>)[consentType] = source
    }

    override fun onSuccess(json: JSONObject?) {
        val thread = target as LoginSyncThread
        thread.mainHandler.post(DispatchTask2(thread, json, 13))
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsCompat): InsetsCompat {
        val appBarLayout = target as AppBarLayout
        // AppBarLayout's own insets listener stores the insets and requests layout.
        ViewCompat.onApplyWindowInsets(appBarLayout, insets)
        return insets
    }

    /** type == 2 时输出同意状态串："1" 加上每种类型的来源标记。 */
    override fun toString(): String {
        when (type) {
            2 -> {
                val builder = StringBuilder("1")
                for (consentType in ConsentType.values()) {
                    var source = (target as EnumMap<ConsentType, ConsentSource>)[consentType]
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    builder.append(source.symbol)
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    fun getLog(): MeasurementLog {
        val log = MeasurementService.initialize(target as Service, null, null).log
        MeasurementService.checkInitialized(log)
        return log
    }

    override fun zza(level: zzs, message: String, args: List<Any?>, fromService: Boolean, monitored: Boolean) {
        val source: LogSource = target as MeasurementComponent
        // For errors and warnings, fromService takes precedence over monitored.
        val logger = when (level) {
            zzs.DEBUG -> source.zzj().debug
            zzs.ERROR -> if (fromService) {
                source.zzj().serviceError
            } else if (!monitored) {
                source.zzj().unmonitoredError
            } else {
                source.zzj().error
            }
            zzs.WARN -> if (fromService) {
                source.zzj().serviceWarning
            } else if (!monitored) {
                source.zzj().unmonitoredWarning
            } else {
                source.zzj().warning
            }
            zzs.VERBOSE -> source.zzj().verbose
            else -> source.zzj().info
        }
        // Zero or more than three args log the message alone and drop the args.
        when (args.size) {
            1 -> logger.log(message, args[0])
            2 -> logger.log(message, args[0], args[1])
            3 -> logger.log(message, args[0], args[1], args[2])
            else -> logger.log(message)
        }
    }

    companion object {
        @JvmField
        var instance: CallbackDispatcher? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CallbackDispatcher {
            // The application context is used so the shared instance holds no shorter-lived
            // context.
            val applicationContext = context.applicationContext
            synchronized(CallbackDispatcher::class.java) {
                var dispatcher = instance
                if (dispatcher == null) {
                    dispatcher = CallbackDispatcher(applicationContext, 0)
                    instance = dispatcher
                }
                return dispatcher
            }
        }
    }
}
