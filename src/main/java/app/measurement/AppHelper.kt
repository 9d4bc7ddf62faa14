/*
 * AppHelper gathers several unrelated helpers behind one class that implements many callback
 * interfaces: a collection factory chosen by the constructor's kind, card shadow padding, a sorted
 * timeout queue, chat preview text and icons, text-input dialogs, and profile-install decisions
 * and logging. The companion holds two lazily created instances, built with kinds 14 and 21.
 * scheduleTimeout and awaitTimeout share the static AsyncTimeout.head list and
 * AsyncTimeout.condition. scheduleTimeout inserts nodes in firing order and wakes the waiter,
 * while awaitTimeout removes expired nodes from the front. awaitTimeout dereferences head without
 * a null check, so it needs scheduleTimeout to have created head first.
 */
package app.measurement

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.util.Log
import android.widget.EditText
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import app.alert.AlertParams
import app.chat.model.ChatMessage
import app.chat.protocol.MessageType
import app.club.dialogs.AppLocks
import app.club.dialogs.CancelClickListener
import app.club.dialogs.ClubMemberRemoveClickListener
import app.club.dialogs.MediaUtils
import app.dialog.LoginDialogHandler
import cards.CardMath
import cards.RoundRectDrawable
import com.google.android.gms.internal.measurement.zzpl
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.R
import containers.ClubCallback
import containers.SynchronizedSet
import events.EventCallback
import flags.FlagSupplier
import icons.IconProvider
import icons.providers.AudioIconProvider
import icons.providers.DefaultIconProvider
import icons.providers.FileIconProvider
import icons.providers.FolderIconProvider
import icons.providers.GifIconProvider
import icons.providers.ImageIconProvider
import icons.providers.TextIconProvider
import icons.providers.VideoIconProvider
import app.input.InputCallback
import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.TimeUnit
import listeners.SessionListener
import modules.ProfileSource
import modules.VersionPolicy
import profiles.DiagnosticsCallback
import results.InstallResult
import session.ChatSession
import threads.WatchdogThread
import timeout.AsyncTimeout
import timing.TimeSource
import views.CardHolder

/**
 * kind is fixed at construction and is read only by createCollection, so it decides which
 * container every call to that method returns.
 */
class AppHelper(@JvmField val kind: Int) : SyncEvent,
    com.google.android.gms.common.api.internal.u_2, SessionListener, FlagSupplier,
    DiagnosticsCallback, VersionPolicy,
    TimeSource, EventCallback, ClubCallback {

    override fun zza(): Any? = zzpl.zza()
    override fun onUpdate(session: ChatSession) {
    }

    override fun getTimeMillis(): Long {
        return System.currentTimeMillis();
    }
    /**
     * A new container is built on each call, e.g. kind 24 gives a TreeSet and kind 25 a
     * ConcurrentSkipListMap; both companion instances (14 and 21) fall through to
     * SynchronizedSet(true).
     */
    override fun createCollection(): Any {
        return when (kind) {
            24   -> TreeSet<Any>()
            25 -> ConcurrentSkipListMap<Any, Any>()
            else -> SynchronizedSet(true)
        }
    }
    /**
     * Copies the card view's compat-padding and corner-overlap flags into the holder's
     * RoundRectDrawable, storing radius in its elevation field, and then sets the holder's shadow
     * padding from the drawable's values.
     */
    fun setCardRadius(holder: CardHolder, radius: Float) {
                val bg = holder.drawable as RoundRectDrawable
        val cardView = holder.cardView as CardView
        val useCompatPadding = cardView.getUseCompatPadding()
        val preventCornerOverlap = cardView.getPreventCornerOverlap()
        // Bounds are recomputed and a redraw is requested only when the stored value or either
        // flag has changed, so repeating a call with the same inputs does no drawing work.
        if (radius != bg.elevation || bg.useCompatPadding != useCompatPadding || bg.preventCornerOverlap != preventCornerOverlap) {
            bg.elevation = radius
            bg.useCompatPadding = useCompatPadding
            bg.preventCornerOverlap = preventCornerOverlap
            bg.updateBounds(null)
            bg.invalidateSelf()
        }
        // Without compat padding the shadow padding is cleared to zero on every side; otherwise it
        // is derived from the drawable's elevation and radius values.
        if (!cardView.getUseCompatPadding()) {
            holder.setShadowPadding(0, 0, 0, 0)
        }else{
            val bg = holder.drawable as RoundRectDrawable
            val cr = bg.elevation
            val ch = bg.radius
            // Fractional paddings round up, so a computed 3.2 becomes 4 pixels and the shadow is
            // never cut off by truncation.
            val horizontalPadding = Math.ceil(CardMath.calculateHorizontalPadding(cr, ch, cardView.getPreventCornerOverlap()).toDouble()).toInt()
            val verticalPadding = Math.ceil(CardMath.calculateVerticalPadding(cr, ch, cardView.getPreventCornerOverlap()).toDouble()).toInt()
            val p = holder
            p.setShadowPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }
    /**
     * Both instances are created on first access and then reused for the life of the process.
     */
    companion object {
        @JvmField
        var sharedInstance: AppHelper? = null
        @JvmField
        var lockedInstance: AppHelper? = null

        /**
         * Lazily builds the kind-14 instance; the check and assignment run without a lock.
         */
        @JvmStatic
        fun getInstance(): AppHelper? {
            if (sharedInstance == null) {
                sharedInstance = AppHelper(14)
            }
            return sharedInstance
        }

        /**
         * Double-checked creation of the kind-21 instance. The lock on AppLocks' class object lets
         * only one thread build it, and the second null check inside stops a thread that waited on
         * the lock from replacing an instance that was just made.
         */
        @JvmStatic
        fun getLockedInstance(): AppHelper? {
            if (lockedInstance == null) {
                synchronized(AppLocks::class.java) {
                    if (lockedInstance == null) {
                        lockedInstance = AppHelper(21)
                    }
                }
            }
            return lockedInstance
        }

        /**
         * Works out when the node should fire and links it into the singly linked list that starts
         * at the sentinel head, keeping the list sorted by time remaining.
         */
        @JvmStatic
        fun scheduleTimeout(
            timeout: AsyncTimeout?,
            timeoutNanos: Long,
            hasDeadline: Boolean
        ) {
                    // Start the watchdog thread and create the head node when the first timeout is scheduled.
                    if (AsyncTimeout.head == null) {
                        AsyncTimeout.head = AsyncTimeout()
                        // The watchdog is a daemon thread, so it does not keep the JVM alive by
                        // itself.
                        val watchdog = WatchdogThread("Okio Watchdog")
                        watchdog.setDaemon(true)
                        watchdog.start()
                    }

                    // now is read once, so the computed firing time and every comparison in the
                    // insertion loop share one reference point.
                    val now = System.nanoTime()
                    // Worked case: with a 5-second timeout and a deadline 3 seconds away, min
                    // picks 3 seconds and timeoutAt becomes now plus 3 seconds.
                    if (timeoutNanos != 0L && hasDeadline) {
                        // Compute the earliest event; either timeout or deadline.
                        timeout!!.timeoutAt = Math.min(timeoutNanos, timeout.deadlineNanoTime() - now) + now
                    } else if (timeoutNanos != 0L) {
                        timeout!!.timeoutAt = now + timeoutNanos
                    } else if (hasDeadline) {
                        timeout!!.timeoutAt = timeout.deadlineNanoTime()
                    } else {
                        // Neither a timeout nor a deadline.
                        throw AssertionError()
                    }

                    // Insert the timeout into the list, sorted by the time remaining until it fires.
                    val remainingNanos = timeout.timeoutAt - now
                    var prev: AsyncTimeout? = AsyncTimeout.head
                    while (true) {
                        // The loop stops before the first node that fires later. Because the test
                        // is strictly less-than, a node with an equal remaining time goes after
                        // the existing ones, so equal timeouts keep insertion order.
                        if (prev!!.next == null || remainingNanos < prev.next!!.timeoutAt - now) {
                            break
                        }
                        prev = prev.next
                    }
                    timeout.next = prev!!.next
                    prev.next = timeout

                    // Notify the watchdog thread that there's a new timeout at the head of the list.
                    if (prev == AsyncTimeout.head) {
                        AsyncTimeout.condition.signal()
                    }

        }
		/**
		 * Returns one of three results: head itself when the list stayed empty for the whole idle
		 * period, null when the caller should simply loop again, or the expired first node after
		 * it has been unlinked.
		 */
		@JvmStatic
		@Throws(InterruptedException::class)
		fun awaitTimeout(): AsyncTimeout? {
			// Get the next eligible node.
			val node = AsyncTimeout.head!!.next

			// The queue is empty. Wait for something to be enqueued.
			if (node == null) {
				val startNanos = System.nanoTime()
				AsyncTimeout.condition.await(AsyncTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS)
				// Both conditions must hold: an early or spurious wake, or a node added during the
				// wait, yields null instead of head.
				return if (AsyncTimeout.head!!.next == null && System.nanoTime() - startNanos >= AsyncTimeout.idleTimeoutNanos) {
					AsyncTimeout.head // The idle timeout elapsed.
				} else {
					null // The situation has changed.
				}
			}

			// If the first node's time has already passed, the result is zero or negative and the
			// node is removed at once, without waiting.
			val waitNanos = node.timeoutAt - System.nanoTime()

			// The head of the queue hasn't timed out yet. Await that.
			if (waitNanos > 0) {
				AsyncTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS)
				return null
			}

			// The head of the queue has timed out. Remove it and mark it as timed out.
			AsyncTimeout.head!!.next = node.next
			// Clearing next detaches the node completely, so a later scheduleTimeout can relink it
			// without leaving a stale chain behind.
			node.next = null
			// Records the node as expired before it is handed back to the caller.
			node.state = 2
			return node
		}
        /**
         * Builds a single-line summary of a message, picking text by the ordinal of its body kind
         * and falling back to localized labels when there is no file name.
         */
        @JvmStatic
        fun getMessagePreview(message: ChatMessage): String {
            // Runs before fileName and width are read below.
            message.parseAttachment()

            // Branches follow the ordinal of the message type.
            when (message.body.kind.ordinal) {
                1, 7 -> return message.body.content
                2, 3 -> {
                    // The name "Screenshot.png" maps to the screenshot label, an empty name maps
                    // to the image label, and any other name is shown as it is.
                    return if ("Screenshot.png" == message.fileName)
                        AppMain.instance.getString(R.string.msg_screenshot)
                    else if (message.fileName.isEmpty())
                        AppMain.instance.getString(R.string.pushmsg_image)
                    else
                        message.fileName
                }
                4 -> {
                    // A positive width is appended with a trailing double quote, so width 12 gives
                    // "<audio label> 12\"", while zero or a negative value adds nothing.
                    val dur = if (message.width > 0) " " + message.width + "\"" else ""
                    return AppMain.instance.getString(R.string.pushmsg_audio) + dur
                }
                5 -> return if (message.fileName.isEmpty())
                    AppMain.instance.getString(R.string.pushmsg_video)
                else
                    message.fileName
                6, 8 -> return if (message.fileName.isEmpty())
                    AppMain.instance.getString(R.string.pushmsg_file)
                else
                    message.fileName
                else -> return message.body.content
            }
        }

        @JvmStatic
        fun formatPreview(kind: Int, text: String): String {
            var preview: String
            // Branches follow the ordinal of the message type.
            when (MessageType.fromCode(kind).ordinal) {
                1 -> {
                    // Text longer than 64 characters is shortened by MediaUtils.truncate, and each
                    // '#' is then replaced by a space.
                    preview = if (text.length > 64) MediaUtils.truncate(64, text) else text
                    preview = preview.replace("#", " ")
                }
                2 -> {
                    // For "a||b||c||d||e" this gives five parts and the preview becomes "<image
                    // label> e"; with fewer than five parts the whole text is used instead.
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    preview = if (parts.size >= 5) parts[4] else text
                    preview = AppMain.instance.getString(R.string.chat_image) + " " + preview
                }
                3 -> {
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    preview = if (parts.size >= 5) parts[4] else text
                    preview = AppMain.instance.getString(R.string.chat_image_GIF) + " " + preview
                }
                4 -> {
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    // At least four parts are needed, but the third field is read, so "x||y||7||z"
                    // gives "<audio label> 7\"". Fewer parts give the bare label.
                    val duration = if (parts.size >= 4) parts[2] else ""
                    preview = AppMain.instance.getString(R.string.chat_audio)
                    if (!duration.isEmpty()) {
                        preview = AppMain.instance.getString(R.string.chat_audio) + " " + duration + "\""
                    }
                }
                5 -> {
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    preview = if (parts.size >= 5) parts[4] else text
                    preview = AppMain.instance.getString(R.string.chat_video) + " " + preview
                }
                6 -> {
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    // Uses the same rule as audio: the third field is used when there are at least
                    // four parts, otherwise the whole text.
                    preview = if (parts.size >= 4) parts[2] else text
                    preview = AppMain.instance.getString(R.string.chat_file) + " " + preview
                }
                8 -> {
                    val parts = text.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    // The size check matters because trailing empty parts are dropped: empty text
                    // or "||||" leaves no parts, and the raw text is then used.
                    preview = if (parts.size >= 1) parts[0] else text
                    preview = AppMain.instance.getString(R.string.pushmsg_file) + " " + preview
                }
                else -> preview = ""
            }

            // The cache lookup runs for every kind, after the preview has been built.
            val cfg = AppMain.instance.userCache.findItem(AppMain.instance.currentUid)
            // When the current user is found in the cache, the result becomes "name : preview".
            // This also happens for unknown types, where the preview is empty.
            if (cfg != null) {
                preview = cfg.name + " : " + preview
                return preview
            } else
                return preview
        }

        /**
         * Maps a message kind to a drawable resource id; kinds with no icon, such as ordinals 1
         * and 7, return -1.
         */
        @JvmStatic
        fun getFileIcon(kind: Int, fileName: String): Int {
            // Branches follow the ordinal of the message type.
            when (MessageType.fromCode(kind).ordinal) {
                2, 3 -> return R.drawable.obj_image
                4 -> return R.drawable.obj_audio
                5 -> return R.drawable.obj_video
                8 -> return R.drawable.obj_folder
                6 -> {
                    // Only the text after the last dot counts, in lower case. "Report.PDF" gives
                    // pdf, "a.tar.gz" gives gz and so the generic file icon, and a name with no
                    // dot or ending in a dot gets the generic icon too.
                    val dot = fileName.lastIndexOf('.')
                    val ext = if (dot >= 0) fileName.substring(dot + 1).lowercase() else ""
                    when (ext) {
                        "txt" -> return R.drawable.txt
                        "doc" -> return R.drawable.doc
                        "docx" -> return R.drawable.docx
                        "pdf" -> return R.drawable.pdf
                        "xls" -> return R.drawable.xls
                        "xlsx" -> return R.drawable.xlsx
                        "ppt" -> return R.drawable.ppt
                        "pptx" -> return R.drawable.pptx
                        "jpg", "jpeg" -> return R.drawable.jpg
                        "png" -> return R.drawable.png
                        "gif" -> return R.drawable.gif
                        "mp3" -> return R.drawable.mp3
                        "wav" -> return R.drawable.wav
                        "aac" -> return R.drawable.aac
                        "mp4" -> return R.drawable.mp4
                        "mkv" -> return R.drawable.mkv
                        "mov" -> return R.drawable.mov
                        "rar" -> return R.drawable.rar
                        "zip", "7z" -> return R.drawable.zip
                        else -> return R.drawable.file
                    }
                }
                else -> return -1
            }
        }

        /**
         * A new array of eight providers is built on each call. The order is fixed, with
         * DefaultIconProvider last.
         */
        @JvmStatic
        fun createHandlers(): Array<IconProvider> {
            return arrayOf(
                TextIconProvider(),
                ImageIconProvider(),
                GifIconProvider(),
                AudioIconProvider(),
                VideoIconProvider(),
                FileIconProvider(),
                FolderIconProvider(),
                DefaultIconProvider()
            )
        }

        /**
         * Shows a single-line input dialog prefilled with defaultValue. Confirm and cancel both
         * report through callback, and the listeners get flag 0 here, where the multi-line version
         * passes 1.
         */
        @JvmStatic
        fun showRenameDialog(activity: Activity, title: String, hint: String, defaultValue: String, callback: InputCallback) {
            val input = EditText(activity)
            input.hint = hint
            input.setText(defaultValue)
            // At most 64 characters can be entered; longer text typed or pasted is cut off by the
            // filter.
            input.filters = arrayOf(InputFilter.LengthFilter(64))

            val container = FrameLayout(activity)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            // Margins are given in dp and converted with the screen density: at density 2.0 the
            // sides get 32 px, the top 28 px and the bottom 24 px, truncated to whole pixels.
            val margin = (activity.getResources().getDisplayMetrics().density * 16).toInt()
            lp.setMargins(margin, (activity.getResources().getDisplayMetrics().density * 14).toInt(),
            margin, (activity.getResources().getDisplayMetrics().density * 12).toInt())
            input.setLayoutParams(lp)
            container.addView(input)

            val handler = LoginDialogHandler(activity)
            val alertParams = handler.target as AlertParams
            alertParams.title = title
            alertParams.view = container
            handler.setPositiveButton(activity.getString(R.string.common_confirm), ClubMemberRemoveClickListener(input, callback, 0))
            handler.setNegativeButton(activity.getString(R.string.common_cancel), CancelClickListener(callback, 0))

            // Focus and the soft-input mode are set after showing, because the dialog window used
            // here is only read once showDialog has returned.
            val dialog = handler.showDialog()
            input.requestFocus()
            dialog.getWindow()!!.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        /**
         * Same layout and flow as showRenameDialog, but the length limit comes from the caller and
         * the field is multi-line.
         */
        @JvmStatic
        fun showMultiLineDialog(activity: Activity, title: String, hint: String, defaultValue: String, maxLength: Int, callback: InputCallback) {
            val input = EditText(activity)
            input.hint = hint
            input.setText(defaultValue)
            input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            // The multi-line flag lets Enter insert line breaks. The field shows 3 to 6 lines, and
            // longer text scrolls inside it.
            input.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT
                or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            input.setMinLines(3)
            input.setMaxLines(6)
            input.setGravity(android.view.Gravity.TOP or android.view.Gravity.START)

            val container = FrameLayout(activity)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            val margin = (activity.getResources().getDisplayMetrics().density * 16).toInt()
            lp.setMargins(margin, (activity.getResources().getDisplayMetrics().density * 14).toInt(),
            margin, (activity.getResources().getDisplayMetrics().density * 12).toInt())
            input.setLayoutParams(lp)
            container.addView(input)

            val handler = LoginDialogHandler(activity)
            val alertParams = handler.target as AlertParams
            alertParams.title = title
            alertParams.view = container
            handler.setPositiveButton(activity.getString(R.string.common_confirm), ClubMemberRemoveClickListener(input, callback, 1))
            handler.setNegativeButton(activity.getString(R.string.common_cancel), CancelClickListener(callback, 1))

            val dialog = handler.showDialog()
            input.requestFocus()
            dialog.getWindow()!!.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
    override
    /**
     * Chooses a source by version: a non-zero remote version sets selection to 1 and returns at
     * once, so the local version is never read in that case.
     */
    fun installProfile(
            context: Context,
            packageName: String,
            bundleDelegate: ProfileSource
    ): InstallResult {
        val result = InstallResult()
        result.remoteVersion = bundleDelegate.getRemoteVersion(context, packageName, true)
        if (result.remoteVersion != 0) {
            result.selection = 1
            return result
        }
        // Reached only when the remote version is 0. A non-zero local version sets selection to
        // -1; when both are 0, selection is left as InstallResult set it.
        result.localVersion = bundleDelegate.getLocalVersion(context, packageName)
        if (result.localVersion != 0) {
            result.selection = -1
        }
        return result
    }

    override fun onCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Logs an install result code under the "ProfileInstaller" tag. Codes without a name, such as
     * 9, are logged at debug level as an empty string.
     */
    override fun onInstallResult(code: Int, arg: Any?) {
        val msg =  when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        when (code) {
        // Codes 6, 7 and 8 are logged as errors, and arg is cast to Throwable so its stack trace
        // is attached; any other non-null type would make the cast throw.
        6, 7, 8 ->
              Log.e("ProfileInstaller", msg, arg as Throwable?)
            else -> {
                Log.d("ProfileInstaller", msg)
            }
        }
    }

}
