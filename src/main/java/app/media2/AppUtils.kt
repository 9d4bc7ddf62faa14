/*
 * Gathers mostly independent static helpers in a companion object. They cover MIME-type and path
 * checks, and rewriting a chat message into the "mgrdel:" tip both in the local SQLite table and
 * in in-memory caches. They also read a font's 'meta' table, read whole streams, set status bar
 * styling per detected ROM type, count combinations over element widths, parse vector path data,
 * probe image headers through a list of Glide parsers, query the GPU texture size and build QR
 * bitmaps. Shared state is global: AppMain.instance stores, the database and the ROM type cached
 * in RomUtils.romType. The abstract instance part builds a reCAPTCHA-guarded Firebase
 * reauthentication Task chain and leaves getRecaptchaTask and the callbacks to subclasses.
 */
package app.media2

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.GLES20
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.view.allViews
import androidx.customview.poolingcontainer.PoolingContainerListener
import continuation.RecaptchaFallback as DeptDb
import app.callback2.BiTransform
import app.chat.model.ChatMessage
import app.chat.model.Member
import app.chat.model.MessageBody
import app.chat.model.Schedule
import app.chat.protocol.MessageType
import continuation.RecaptchaRetry as AppLocks
import app.dialog2.AlertDialog
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.android.gms.internal.firebase_auth_api.zzagt
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.R
import continuation.ChainedContinuation
import contract.Callbacks
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Locale
import jobs.FailedResult
import jobs.JobStates
import kotlin.math.max
import kotlin.math.min
import layout.LayoutNode
import metadata.MetadataTable
import com.bumptech.glide.load.ImageHeaderParser as HeaderParser
import path.PathNode
import platform.ApiVersion
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool as BytePool
import pooling.ListenerHolder
import reflection.ReflectMethods
import result.CustomResult
import rom.RomUtils
import scope.CoroutineScopeJob
import session.ChatSession
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream as BufferedStream
import suspension.CoroutineMarkers

/**
 * 工具类
 */
abstract class AppUtils : Callbacks {
    companion object {
        /** 是否为 content:// URI */
        @JvmStatic
        fun isContentUri(mediaPath: String?): Boolean {
            // TextUtils.isEmpty covers both null and "", so the !! on the next line cannot fail.
            if (TextUtils.isEmpty(mediaPath)) {
                return false
            }
            return mediaPath!!.startsWith("content://")
        }


        /**
         * 检测是否是音频文件
         *
         * @param mimeType
         * 文件类型
         * @return 是否是音频文件
         */
        fun isAudio(mimeType: String?): Boolean {
            return mimeType != null && mimeType.startsWith("audio")
        }

        fun isBmp(mimeType: String?): Boolean {
            return if (TextUtils.isEmpty(mimeType)) {
                false
            } else mimeType!!.startsWith("image/bmp") || mimeType.startsWith("image/x-ms-bmp") || mimeType.startsWith("")
        }

        fun isGif(mimeType: String?): Boolean {
            // Only these two exact strings match; a value with parameters such as "image/gif;
            // charset=x" or other casings returns false.
            return mimeType != null && (mimeType == "image/gif" || mimeType == "image/GIF")
        }

        fun isHttpUrl(mediaPath: String?): Boolean {
            if (TextUtils.isEmpty(mediaPath)) {
                return false
            }
            return mediaPath!!.startsWith("http") || mediaPath.startsWith("https")
        }

        /**
         * 检测是否是图片文件
         *
         * @param mimeType
         * 文件类型
         * @return 是否是图片文件
         */
        @JvmStatic
        fun isImage(mimeType: String?): Boolean {
            return mimeType != null && mimeType.startsWith("image")
        }

        /** 检测是否是视频文件 @param mimeType 文件类型 @return 是否是视频文件 */
        @JvmStatic
        fun isVideo(mimeType: String?): Boolean {
            return mimeType != null && mimeType.startsWith("video")
        }

        @JvmStatic
        fun getDisplayName(chatId: Long, userId: Long): String {
            // Lookup order is room member name first, then contact label, then the raw id. For
            // example, a member with an empty display name and a contact whose name is null gives
            // "12345" for userId 12345.
            val fgChatRoom = AppMain.instance.chatStore.findRoom(chatId)
            val fmMember: Member? = if (fgChatRoom != null) fgChatRoom.findMember(userId) else null
            // A member found with an empty display name is treated the same as no member, so the
            // contact cache is consulted.
            if (fmMember == null || fmMember.getDisplayName().isEmpty()) {
                val fnContact = AppMain.instance.userCache.findItem(userId)
                // The contact is only used when its name is non-empty, but what is returned is
                // getDisplayLabel(), not the name itself.
                return if (fnContact == null || fnContact.name.isNullOrEmpty()) userId.toString() else fnContact.getDisplayLabel()
            }
            return fmMember.getDisplayName()
        }

        /** 将消息气泡中的 mgrdel:{memberId} 协议解析为 memberId；非协议或解析失败返回 0 */
        @JvmStatic
        fun parseMgrDelId(content: String?): Long {
            // null, plain text and any other prefix all give 0, so callers can use 0 as "not a
            // manager-delete tip".
            if (content == null || !content.startsWith("mgrdel:")) return 0L
            return try {
                // 7 is the length of "mgrdel:". trim() lets "mgrdel: 42 " parse to 42, while
                // "mgrdel:abc" or "mgrdel:" fall to the catch and give 0.
                content.substring(7).trim().toLong()
            } catch (e: NumberFormatException) {
                0L
            }
        }

        /** 从字体文件的 'meta' 表中读取 emoji 元数据的根表 */
        @Throws(IOException::class)
        fun readMetadata(buffer: MappedByteBuffer): MetadataTable {
            // duplicate() gives an independent position and byte order, so the caller's buffer
            // position is left untouched, and the returned table keeps this duplicate.
            val data = buffer.duplicate()
            // The OpenType table directory is big-endian; this skip passes the 4-byte sfnt version
            // so the next read is the table count.
            data.order(ByteOrder.BIG_ENDIAN)
            (data as Buffer).position(data.position() + 4)
            // The table count is an unsigned 16-bit value; masking with 0xffff keeps counts above
            // 32767 from turning negative.
            val tableCount = data.short.toInt() and 0xffff
            // More than 100 tables is rejected before walking records, which bounds the loop on a
            // malformed file.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (data as Buffer).position(data.position() + 6)
            var metaOffset = -1L
            for (index in 0 until tableCount) {
                // Each record is tag, checksum (skipped), offset, length (skipped), so every
                // iteration consumes exactly 16 bytes.
                val tag = data.int
                (data as Buffer).position(data.position() + 4)
                // Offsets are unsigned 32-bit; the mask keeps them as non-negative Long values.
                val offset = data.int.toLong() and 0xffffffffL
                (data as Buffer).position(data.position() + 4)
                // 'meta' 表
                if (tag == 1835365473) {
                    // The first matching record wins; any later record with the same tag is
                    // ignored.
                    metaOffset = offset
                    break
                }
            }
            // With no 'meta' record, control drops to the IOException at the end.
            if (metaOffset != -1L) {
                // The offset is absolute within the file, so moving there is done as a relative
                // skip from the current position, after the directory records.
                val skip = (metaOffset - data.position()).toInt()
                (data as Buffer).position(data.position() + skip)
                (data as Buffer).position(data.position() + 12)
                // Data-map count is unsigned 32-bit; each map is 12 bytes: tag, offset relative to
                // the 'meta' table, and a length that is read and discarded.
                val mapCount = data.int.toLong() and 0xffffffffL
                var index = 0
                // If no data map carries either tag, the loop ends and the IOException at the end
                // is thrown.
                while (index < mapCount) {
                    val tag = data.int
                    val dataOffset = data.int.toLong() and 0xffffffffL
                    data.int
                    // 'Emji' 或 'emji' 数据块
                    if (tag == 1164798569 || tag == 1701669481) {
                        (data as Buffer).position((dataOffset + metaOffset).toInt())
                        val table = MetadataTable()
                        // The emoji data block is little-endian, unlike the surrounding font
                        // tables, so the byte order is switched on this duplicate before any
                        // reads.
                        data.order(ByteOrder.LITTLE_ENDIAN)
                        // Absolute get reads the 32-bit root offset without moving the position;
                        // the root table lives at the block start plus that offset.
                        val rootOffset = data.getInt(data.position())
                        val tablePosition = data.position() + rootOffset
                        table.byteBuffer = data
                        table.position = tablePosition
                        // The vtable location is found by subtracting the signed 32-bit value
                        // stored at the table start from the table position, and its first 16-bit
                        // value is its size.
                        table.vtableStart = tablePosition - data.getInt(tablePosition)
                        table.vtableSize = (table.byteBuffer as ByteBuffer).getShort(table.vtableStart).toInt()
                        return table
                    }
                    index++
                }
            }
            // Reached both when no 'meta' table exists and when it holds no matching data block.
            throw IOException("Cannot read metadata.")
        }

        /** 把本地 sqlite 中 client_mid 对应的消息改为 mgrdel:&lt;memberId&gt; 提示，并打上删除位 */
        @JvmStatic
        fun markManagerDeleted(clientMid: Long, memberId: Long) {
            // Non-positive ids or an unopened data database make this a no-op with no log.
            if (clientMid <= 0 || memberId <= 0 || AppMain.instance.dataDb == null) return
            val kind = MessageType.EMT_TIPS
            val content = "mgrdel:$memberId"
            // The payload is the six fields joined by MessageBody.SEPARATOR: 1201, the tips type
            // code, 1, the mgrdel content, 0 and 0. It is then encrypted, and a null result from
            // textEncrypt is stored as "".
            val updatePayload = AppMain.instance.cppLib.textEncrypt(
                String.format(listOf("%d", "%d", "%d", "%s", "%d", "%d").joinToString(MessageBody.SEPARATOR), 1201, kind.code,
                    1, content, 0L, 0L)) ?: ""
            val db = AppMain.instance.dataDb
            var cursor: Cursor? = null
            try {
                // Only content_status is read, so the new status can be derived from the current
                // one rather than overwritten.
                cursor = (db.database as SQLiteDatabase).query("gdata", arrayOf("content_status"), "client_mid = ?", arrayOf(clientMid.toString()), null, null, null)
                // If no row has this client_mid, nothing is written; only the first row's status
                // feeds the new value, while the update applies to every row with that client_mid.
                if (cursor != null && cursor.moveToFirst()) {
                    var nStatus = cursor.getInt(cursor.getColumnIndexOrThrow("content_status"))
                    // Clearing first and then setting keeps all other status bits as they were.
                    // For example, 0x345 becomes 0x005 and then 0x20000005.
                    nStatus = nStatus and 0x340.inv() // 去掉 0x340
                    nStatus = nStatus or 0x20000000   // 1<<29，删除位
                    val values = ContentValues()
                    values.put("content", updatePayload)
                    values.put("content_status", nStatus)
                    (db.database as SQLiteDatabase).update("gdata", values, "client_mid = ?", arrayOf(clientMid.toString()))
                }
            } catch (e: Exception) {
                // Query or update failures are only logged; the caller gets no signal that the row
                // was not rewritten.
                android.util.Log.e("sqlite_data", "Failed to set manager-deleted trace", e)
            } finally {
                cursor?.close()
            }
        }

        @JvmStatic
        fun removeCachedMessage(message: ChatMessage?, memberId: Long) {
            // A null message does nothing at all, including no cache scan.
            if (message != null) {
                // The in-memory message is rewritten to the same tip form that markManagerDeleted
                // stores in SQLite, and status gets the same 0x20000000 bit.
                message.body.kind = MessageType.EMT_TIPS
                message.body.direction = 1
                message.body.content = "mgrdel:$memberId"
                message.status = message.status or 0x20000000
                @Suppress("UNCHECKED_CAST")
                val items = AppMain.instance.fileStore.target as ArrayList<Any?>
                for (item in items) {
                    val next = item as Schedule
                    // Cache entries are matched on endMillis against the message's localId.
                    if (next.endMillis == message.localId) {
                        items.remove(next)
                        // Returning right after remove is what keeps the for-each from calling
                        // next() on a modified ArrayList, which would throw
                        // ConcurrentModificationException; only the first match is removed.
                        return
                    }
                }
            }
        }

        /**
         * Multiply, rotate left by 15, multiply, all in wrapping 32-bit Int arithmetic, so the
         * result spreads the input bits; 0 maps to 0.
         */
        fun hashInt(h: Int): Int {
            val k = h * -862048943
            return k.rotate(15) * 461845907
        }

        fun hashObject(element: Any?): Int {
            // A null element hashes as 0 and therefore also yields 0.
            return hashInt((element?.hashCode() ?: 0))
        }

        private fun Int.rotate(bitCount: Int): Int {
            // Left rotation: bits pushed out on the left by shl re-enter on the right via ushr,
            // for example 0x80000000.rotate(1) is 1; bitCount is expected within 1..31.
            return (this shl bitCount) or (this ushr (32 - bitCount))
        }

        /**
         * Runs block with receiver and coroutine, then drives the completion of coroutine with the
         * result, either returning a plain value, throwing, or reporting suspension.
         */
        fun runWithReceiver(coroutine: CoroutineScopeJob, receiver: CoroutineScopeJob, block: BiTransform): Any? {
            // Any throwable from the block is turned into a FailedResult, so it goes through
            // completeOnce like a normal result instead of escaping here.
            val result: Any? = try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                FailedResult(e, false)
            }
            // If the block itself suspended, completion happens later, so the job must not be
            // completed now.
            if (result === CoroutineMarkers.COROUTINE_SUSPENDED) {
                return CoroutineMarkers.COROUTINE_SUSPENDED
            }
            // completeOnce may report that completion is waiting on something else, which is again
            // surfaced as suspension.
            val state = coroutine.completeOnce(result)
            if (state === JobStates.COMPLETING_WAITING) {
                return CoroutineMarkers.COROUTINE_SUSPENDED
            }
            // A failed final state is rethrown as its cause; any other state is unboxed into the
            // value returned to the caller.
            if (state is FailedResult) {
                throw state.cause
            }
            return JobStates.unbox(state)
        }

        fun getResourceIdFromAttr(context: Context, attr: Int): Int {
            // Reads the single attribute from the platform style
            // android.R.style.Animation_Activity, not from the app theme, so the value comes from
            // that style's definition.
            val typedArray =
                context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            // -1 is returned when the style does not define the attribute as a resource reference.
            val resourceId = typedArray.getResourceId(0, -1)
            // The TypedArray must be recycled after reading; the id is copied out first because it
            // stays valid afterwards.
            typedArray.recycle()
            return resourceId
        }

        /**
         * Reads the stream to its end into a growing list of chunks and joins them once; the
         * stream is not closed here.
         */
        @Throws(IOException::class)
        fun readAllBytes(inputStream: InputStream): ByteArray {
            @Suppress("NAME_SHADOWING") var inputStream = inputStream
            val x = 8192
            val defaultCapacity = 20

            var nextCapacity = 0L

            @Suppress("NAME_SHADOWING") val bufs = ArrayDeque<ByteArray>(defaultCapacity)
            var prevCapacity = 0
            var totalRead = 0
            var remainingCapacity =
                Math.min(x, Math.max(128, Integer.highestOneBit(0) * 2))
            // Int.MAX_VALUE - 8 is the total byte cap; each chunk is also cut down so the sum
            // never passes it.
            while (totalRead < Int.MAX_VALUE - 8) {
                val bytesToRead = Math.min(remainingCapacity, Int.MAX_VALUE - 8 - totalRead)
                val buf = ByteArray(bytesToRead)
                bufs.add(buf)
                var read = 0
                // A chunk is filled completely before the next is allocated, so only the last
                // chunk can be partly filled.
                while (read < bytesToRead) {
                    val count = inputStream.read(buf, read, bytesToRead - read)
                    if (count == -1) {
                        // End of stream: the chunks are joined to exactly totalRead bytes. An
                        // empty stream gives a single empty read and a zero-length array.
                        return joinBuffers(bufs, totalRead)
                    }
                    read += count
                    totalRead += count
                }
                prevCapacity = remainingCapacity
                // Chunk size quadruples below 4096 and doubles from there: 128, 512, 2048, 8192,
                // 16384, and so on. The Long shift avoids Int overflow before clamping.
                nextCapacity = prevCapacity.toLong() shl (if (prevCapacity < 4096) 2 else 1)
                remainingCapacity = if (nextCapacity > Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else if (nextCapacity < Int.MIN_VALUE) {
                    Int.MIN_VALUE
                } else {
                    nextCapacity.toInt()
                }
            }
            // After reaching the cap, one extra byte read checks whether more data exists; if it
            // does, the input cannot fit in a single array.
            if (inputStream.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return joinBuffers(bufs, Int.MAX_VALUE - 8)
        }

        fun joinBuffers(bufs: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
            // With no chunks the result is empty regardless of totalLength.
            if (bufs.isEmpty()) {
                return ByteArray(0)
            }
            val first = bufs.remove()
            // If the first chunk is exactly the needed length it is returned as is, with no copy.
            if (first.size == totalLength) return first
            var bytesRemaining = totalLength - first.size
            // copyOf grows the first chunk to the total length, zero-filled, and later chunks are
            // copied in after it. For example, totalLength 700 with chunks of 128, 512 and 2048:
            // 572 bytes remain, all 512 of the second chunk go to offset 128, then 60 of the third
            // go to offset 640.
            val result = first.copyOf(totalLength)
            while (bytesRemaining > 0) {
                val nextBuf = bufs.remove()
                // Only the needed prefix of the last chunk is copied, so its unused tail is
                // dropped; bufs must hold enough bytes for totalLength or remove() throws.
                val copyLength = min(bytesRemaining, nextBuf.size)
                System.arraycopy(nextBuf, 0, result, totalLength - bytesRemaining, copyLength)
                bytesRemaining -= copyLength
            }
            return result
        }

        /** 按下标（0 起）取对应的类型值 1~3，找不到时返回 1 */
        fun typeFromIndex(index: Int): Int {
            // Index 0 gives 1, 1 gives 2, 2 gives 3; negative or larger indexes give 1.
            val types = intArrayOf(1, 2, 3)
            for (type in types) {
                if (type - 1 == index) {
                    return type
                }
            }
            return 1
        }

        fun setStatusBarDarkIcons(
            activity: Activity,
            bgTransparent: Boolean,
            applyDecorFitsSystemWindows: Boolean,
            loosenInsetsCheck: Boolean,
            darkIcons: Boolean
        ) {
            // The ROM type is detected once and cached in RomUtils.romType; later calls reuse it
            // without probing again. A cached value other than 1, 2 or 3 makes the when below do
            // nothing.
            val systemType = if (RomUtils.romType != null) {
                RomUtils.romType
            } else {
                // 判断是否是 MIUI
                val miuiVersionName = RomUtils.getMiuiVersionName()
                var isMIUI = false
                if (!TextUtils.isEmpty(miuiVersionName)) {
                    try {
                        // Type 1 needs a parsed version of at least 4; a parse failure is printed
                        // and leaves the type undecided here, so detection moves on to type 2.
                        isMIUI = RomUtils.parseVersion(miuiVersionName) >= 4
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (isMIUI) {
                    RomUtils.romType = 1
                    1
                } else {
                    val sdk = RomUtils.getFlymeVersion()
                    // Flyme OS 4.x 或以上
                    if (sdk >= 4) {
                        RomUtils.romType = 2
                        2
                    } else {
                        RomUtils.romType = 3
                        3 // 其他
                    }
                }
            }
            val windowManagerClass: Class<*>

            when (systemType) {
                1 -> {
                    // The version is parsed again here because only the type, not the version, is
                    // cached.
                    val miuiVersionName = RomUtils.getMiuiVersionName()
                    var miuiVersionCode = 0
                    if (!TextUtils.isEmpty(miuiVersionName)) {
                        try {
                            miuiVersionCode =
                                RomUtils.parseVersion(miuiVersionName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // From version 7 on, the generic path is used; a parse failure leaves the code
                    // at 0 and goes to the reflective path instead.
                    if (miuiVersionCode >= 7) {
                        // MIUI 7 及以上走通用方式
                        applyStatusBarStyleFallback(
                            activity,
                            bgTransparent,
                            applyDecorFitsSystemWindows,
                            loosenInsetsCheck,
                            darkIcons
                        )
                    } else {
                        // Layout flags are set first because the reflective call below only
                        // toggles the dark-icon extra flag.
                        setLightStatusBar(activity, bgTransparent, applyDecorFitsSystemWindows)
                        windowManagerClass = activity.window.javaClass
                        try {
                            val layoutParams =
                                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                            val extraFlagField =
                                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                            val darkModeFlag = extraFlagField.getInt(layoutParams)
                            // setExtraFlags takes the value and a mask; passing darkModeFlag as
                            // the mask means only that bit is set (dark icons) or cleared (light
                            // icons).
                            val extraFlagMethod = windowManagerClass.getMethod(
                                "setExtraFlags",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            extraFlagMethod.invoke(
                                activity.window,
                                if (darkIcons) darkModeFlag else 0,
                                darkModeFlag
                            )
                        } catch (e: Exception) {
                            // Any reflective failure, such as the class or method not existing on
                            // this device, falls back to the generic path.
                            applyStatusBarStyleFallback(
                                activity,
                                bgTransparent,
                                applyDecorFitsSystemWindows,
                                loosenInsetsCheck,
                                darkIcons
                            )
                        }
                    }
                }
                2 -> {
                    setLightStatusBar(activity, bgTransparent, applyDecorFitsSystemWindows)
                    try {
                        // The window attributes are taken, one bit in an integer field is changed
                        // through reflection, and the attributes are assigned back so the window
                        // applies the change.
                        val lp = activity.window.attributes
                        val darkFlag = WindowManager.LayoutParams::class.java
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                        val meizuFlags = WindowManager.LayoutParams::class.java
                            .getDeclaredField("")
                        darkFlag.isAccessible = true
                        meizuFlags.isAccessible = true
                        // The flag is a static field, hence getInt(null); the flags field is per
                        // instance, read from lp.
                        val bit = darkFlag.getInt(null)
                        var value: Int = meizuFlags.getInt(lp)
                        value = if (darkIcons) {
                            value or bit
                        } else {
                            value and bit.inv()
                        }
                        meizuFlags.setInt(lp, value)
                        // Reassigning the attributes is what makes the window pick up the modified
                        // field; changing lp alone is not applied.
                        activity.window.attributes = lp
                        // From version 7 on, the generic flags are also applied after the
                        // reflective change, so both styling routes are set.
                        if (RomUtils.getFlymeVersion() >= 7) {
                            applyStatusBarStyleFallback(
                                activity,
                                bgTransparent,
                                applyDecorFitsSystemWindows,
                                loosenInsetsCheck,
                                darkIcons
                            )
                        }
                    } catch (e: Exception) {
                        // Reflection failures, for example when a field does not exist, fall back
                        // to the generic path.
                        applyStatusBarStyleFallback(
                            activity,
                            bgTransparent,
                            applyDecorFitsSystemWindows,
                            loosenInsetsCheck,
                            darkIcons
                        )
                    }
                }
                3 -> {
                    // Type 3 uses only the generic path.
                    applyStatusBarStyleFallback(
                        activity,
                        bgTransparent,
                        applyDecorFitsSystemWindows,
                        loosenInsetsCheck,
                        darkIcons
                    )
                }
            }
        }

        /**
         * 通过 systemUiVisibility 设置状态栏样式，用作 ROM 专有方式之外的通用路径。
         */
        fun applyStatusBarStyleFallback(
            activity: Activity,
            bgTransparent: Boolean,
            applyDecorFitsSystemWindows: Boolean,
            loosenInsetsCheck: Boolean,
            darkIcons: Boolean
        ) {
            // Each assignment replaces the whole systemUiVisibility value rather than adding to
            // it, and any exception is swallowed, so a failure leaves the window as it was.
            try {
                // With loosenInsetsCheck, the flags depend on the transparency and fit
                // combination; transparent background without applyDecorFitsSystemWindows matches
                // no branch and leaves the flags unchanged.
                if (loosenInsetsCheck) {
                    val window = activity.window
                    if (bgTransparent && applyDecorFitsSystemWindows) {
                        if (darkIcons) {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        } else {
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        }
                    } else if (!bgTransparent && !applyDecorFitsSystemWindows) {
                        if (darkIcons) {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        } else {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        }
                    } else if (!bgTransparent && applyDecorFitsSystemWindows) {
                        if (darkIcons) {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        } else {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        }
                    }
                } else {
                    // Without loosenInsetsCheck, the layout flags are dropped: only the
                    // light-status-bar bit or 0 (SYSTEM_UI_FLAG_VISIBLE) remains.
                    val decorView = activity.window.decorView
                    if (darkIcons) {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            } catch (ignore: Exception) {
            }
        }

        fun setLightStatusBar(
            activity: Activity,
            bgTransparent: Boolean,
            applyDecorFitsSystemWindows: Boolean
        ) {
            // Same combination table as the fallback but without the light-status-bar bit; a
            // transparent background without applyDecorFitsSystemWindows leaves the flags
            // unchanged.
            if (bgTransparent && applyDecorFitsSystemWindows) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                return
            }
            if (!bgTransparent && !applyDecorFitsSystemWindows) {
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                return
            }
            if (!bgTransparent && applyDecorFitsSystemWindows) {
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }

        @JvmStatic
        fun showConfirmDialog(activity: Activity, msg: String) {
            // The two dialogs differ only in the style value passed to AlertDialog (2 here, 3 in
            // showWarningDialog); both use the common confirm text for the button.
            val alertDialog2 = AlertDialog(activity, 2)
            alertDialog2.message = msg
            alertDialog2.buttonText = activity.getString(R.string.common_confirm)
            alertDialog2.show()
        }

        @JvmStatic
        fun showWarningDialog(activity: Activity, msg: String) {
            val alertDialog2 = AlertDialog(activity, 3)
            alertDialog2.message = msg
            alertDialog2.buttonText = activity.getString(R.string.common_confirm)
            alertDialog2.show()
        }

        fun clampToRange(value: Int, minimum: Int): Int {
            // The upper bound is fixed at Int.MAX_VALUE shr 1, which is 1073741823. A minimum
            // above it fails the require with IllegalArgumentException.
            val maximum = Int.MAX_VALUE shr 1
            require(minimum <= maximum) {
                String.format(
                    "min (%s) must be less than or equal to max (%s)", minimum, maximum
                )
            }
            // For example, clampToRange(5, 10) gives 10 and clampToRange(2000000000, 0) gives
            // 1073741823.
            return min(max(value, minimum), maximum)
        }

        /**
         * 计算组合数 C(n, k)
         * */
        fun binomial(n: Int, k: Int): Int {
            // The larger of k and n-k is cancelled against the top of n!, so only n down to
            // maxDenom+1 is multiplied in, and divisions by 1..minDenom are interleaved to keep
            // the running value small.
            val minDenom: Int
            val maxDenom: Int
            if (n - k > k) {
                minDenom = k
                maxDenom = n - k
            } else {
                minDenom = n - k
                maxDenom = k
            }
            // Example C(5, 2): minDenom is 2 and maxDenom is 3. For mi=5, ni=5/1=5; for mi=4,
            // ni=20/2=10; the loop stops at mi=3 and 10 is returned.
            var ni = 1
            var ji = 1
            var mi = n
            while (mi > maxDenom) {
                // Products are plain Int, so results are only valid while ni*mi stays within 32
                // bits.
                ni *= mi
                if (ji <= minDenom) {
                    // Each division is exact because, after j divisions, ni holds the product of j
                    // consecutive integers divided by j factorial.
                    ni /= ji
                    ji++
                }
                mi--
            }
            // Divisors left over after the multiplications run out are applied here. When k is 0
            // or equal to n, both loops are skipped and 1 is returned.
            while (ji <= minDenom) {
                ni /= ji
                ji++
            }
            return ni
        }

        /**
         * 由各元素宽度计算组合序号值，maxWidth 为单个元素的最大宽度，noNarrow 表示不允许全部为最窄元素
         */
        fun rssValue(widths: IntArray, maxWidth: Int, noNarrow: Boolean): Int {
            // n starts as the total width, and each element's width is subtracted as the loop
            // advances, so remaining always refers to what is left for the later elements.
            var n = 0
            for (width in widths) {
                n += width
            }
            val elements = widths.size
            var value = 0
            var narrowMask = 0
            // The last element is never iterated because its width is fixed by the total. For
            // example, widths [1,1] give 0 and [2,1] with maxWidth 8 give 1.
            var bar = 0
            while (bar < elements - 1) {
                // narrowMask keeps one bit for each element that has stayed at width 1. The
                // current element's bit is set on entry and cleared after its first width step.
                val bit = 1 shl bar
                narrowMask = narrowMask or bit
                var elmWidth = 1
                // For each width below the element's actual width, the number of ways to fill the
                // remaining elements is added, which gives the rank of this width pattern.
                while (elmWidth < widths[bar]) {
                    val remaining = n - elmWidth
                    val left = elements - bar
                    // Counts the ways to split remaining into left-1 positive widths.
                    var subVal = binomial(remaining - 1, left - 2)
                    // With noNarrow, patterns where the rest would all be width 1 are excluded;
                    // this only applies once no element so far has stayed at width 1.
                    if (noNarrow && narrowMask == 0 && remaining - (left - 1) >= left - 1) {
                        subVal -= binomial(remaining - left, left - 2)
                    }
                    if (left - 1 > 1) {
                        var lessVal = 0
                        // Subtracts the patterns where some later element would exceed maxWidth:
                        // for each too-wide value from remaining-(left-2) down to maxWidth+1, the
                        // splits of what is left are counted.
                        var mxwElement = remaining - (left - 2)
                        while (mxwElement > maxWidth) {
                            lessVal += binomial(remaining - mxwElement - 1, left - 3)
                            mxwElement--
                        }
                        subVal -= (elements - 1 - bar) * lessVal
                    } else if (remaining > maxWidth) {
                        subVal--
                    }
                    value += subVal
                    elmWidth++
                    narrowMask = narrowMask and bit.inv()
                }
                // elmWidth has now reached widths[bar], so this subtracts the element's real width
                // from the running total.
                n -= elmWidth
                bar++
            }
            return value
        }

        /**
         * 若 startIndex 大于 endIndex，抛出 IndexOutOfBoundsException。
         */
        fun checkToIndex(startIndex: Int, endIndex: Int) {
            // Equal indexes pass; only a start strictly greater than the end throws.
            if (startIndex > endIndex) {
                throw IndexOutOfBoundsException("toIndex ($startIndex) is greater than size ($endIndex).")
            }
        }

        /** 返回以 step 为步长、从 start 到 end 的数列中的最后一个元素 */
        fun progressionLastElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start < end) {
                    // Subtracting the offset between end and start modulo step gives the last
                    // reachable value. For example, start 0, end 10, step 3: 10 mod 3 is 1 and 0
                    // mod 3 is 0, so the result is 9; start 1 gives 10.
                    return end - (end.mod(step) - start.mod(step)).mod(step)
                }
            } else {
                // Inside the non-positive branch, this catches step 0 only.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (start > end) {
                    val positiveStep = -step
                    // Mirror case for negative steps: start 10, end 0, step -3 gives positiveStep
                    // 3, (1 - 0) mod 3 = 1, and 1 + 0 = 1, the last value of 10, 7, 4, 1.
                    return (start.mod(positiveStep) - end.mod(positiveStep)).mod(positiveStep) + end
                }
            }
            // Empty or single-element ranges (start >= end for a positive step, start <= end for a
            // negative one) return end unchanged.
            return end
        }

        fun addSuppressedSafe(e: Throwable, cause: Throwable) {
            @Suppress("NAME_SHADOWING") var e = e
            // A throwable is never added to itself; Throwable.addSuppressed throws
            // IllegalArgumentException for self-suppression.
            if (e !== cause) {
                val version = ApiVersion.version
                // A null version goes to the direct call. Below 19, the call goes through the
                // reflective method if one is available; otherwise the cause is silently dropped.
                if (version != null && version < 19) {
                    val addSuppressedMethod = ReflectMethods.addSuppressed
                    if (addSuppressedMethod != null) {
                        addSuppressedMethod.invoke(e, cause)
                        return
                    }
                } else {
                    e.addSuppressed(cause)
                }
            }
        }

        fun clearPoolingContainerListeners(view: View) {
            // allViews includes the view itself and every descendant, so each one in the subtree
            // gets its listeners notified.
            for (child in view.allViews) {
                // Views without a holder get an empty one attached, so every view in the subtree
                // carries a holder afterwards.
                var holder = child.getTag(R.id.pooling_container_listener_holder_tag) as ListenerHolder?
                if (holder == null) {
                    holder = ListenerHolder()
                    child.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }
                val listeners = holder.listeners
                val lastIndex = listeners.lastIndex
                // 从后往前调用已登记监听器的释放回调
                for (i in lastIndex downTo 0) {
                    (listeners[i] as PoolingContainerListener).onRelease()
                }
            }
        }

        /** @return GPU 支持的最大纹理尺寸，无可用 EGL 配置时返回 0 */
        fun queryMaxTextureSize(): Int {
            // glGetIntegerv needs a current context, so a temporary display, pbuffer surface and
            // GLES 2 context are set up only for this query and then torn down.
            val version = IntArray(2)
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            // The major and minor EGL version are written into version[0] and version[1]; the
            // values are not used afterwards.
            EGL14.eglInitialize(display, version, 0, version, 1)
            val eglAttributes = intArrayOf(
                /* No attributes */
                EGL14.EGL_NONE
            )
            // Choose a suitable EGL configuration
            val eglConfigs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            // An attribute list with only EGL_NONE accepts any config; at most one is requested.
            EGL14.eglChooseConfig(
                display, eglAttributes,
                0, eglConfigs, 0, eglConfigs.size, numConfigs, 0
            )
            // Without a config no surface or context is created, and 0 is returned; the display is
            // left initialized on this path.
            if (numConfigs[0] == 0) {
                return 0
            }
            val eglConfig = eglConfigs[0]

            // Create an EGL surface
            val surfaceAttributes = intArrayOf(EGL14.EGL_NONE)

            val eglSurface = EGL14.eglCreatePbufferSurface(
                display, eglConfig,
                surfaceAttributes, 0
            )

            // Create an EGL context
            val contextAttributes = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
            )
            val eglContext: EGLContext = EGL14.eglCreateContext(
                display, eglConfig,
                EGL14.EGL_NO_CONTEXT, contextAttributes, 0
            )
            // Make the EGL context and surface current
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
            val maxTextureSize = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)
            // Release EGL resources
            EGL14.eglMakeCurrent(
                display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT
            )
            EGL14.eglDestroySurface(display, eglSurface)
            EGL14.eglDestroyContext(display, eglContext)
            EGL14.eglTerminate(display)
            return maxTextureSize[0]
        }

        /**
         * Tries each parser in order and returns the first orientation other than -1; a null
         * stream or no parser succeeding gives -1.
         */
        fun getOrientation(
            handlers: List<HeaderParser>,
            `is`: InputStream?,
            byteArrayPool: BytePool
        ): Int {
            if (`is` == null) {
                return -1
            }
            // Parsers read from the start of the header, so the stream must support mark/reset;
            // otherwise it is wrapped in Glide's buffered stream backed by the array pool.
            val markedStream = if (!`is`.markSupported()) {
                BufferedStream(
                    `is`,
                    byteArrayPool
                )
            } else `is`
            // Every parser must read no further than this mark limit, or reset() can fail.
            markedStream.mark(5242880)
            var result = -1
            for (parser in handlers) {
                try {
                    val orientation = parser.getOrientation(markedStream, byteArrayPool)
                    if (orientation != -1) {
                        result = orientation
                        break
                    }
                } finally {
                    // Reset runs in finally, so each parser sees the stream from the marked start
                    // even if an earlier one read partway. An exception from a parser still
                    // propagates after the reset.
                    markedStream.reset()
                }
            }
            return result
        }

        fun getImageType(
            handlers: List<HeaderParser>,
            `is`: InputStream?,
            byteArrayPool: BytePool
        ): ImageType {
            if (`is` == null) {
                return ImageType.UNKNOWN
            }
            // Same mark, try, reset protocol as getOrientation, returning the first type that is
            // not UNKNOWN.
            val markedStream = if (!`is`.markSupported()) {
                BufferedStream(`is`, byteArrayPool)
            } else `is`
            markedStream.mark(5242880)
            var result = ImageType.UNKNOWN
            for (parser in handlers) {
                try {
                    val type = parser.getType(markedStream)
                    if (type !== ImageType.UNKNOWN) {
                        result = type
                        break
                    }
                } finally {
                    markedStream.reset()
                }
            }
            return result
        }

        fun getImageTypeFromBuffer(
            handlers: List<HeaderParser>,
            byteBuffer: ByteBuffer?
        ): ImageType {
            if (byteBuffer == null) {
                return ImageType.UNKNOWN
            }
            // Buffer variant: no marking is needed, only a rewind between parsers.
            for (parser in handlers) {
                val type = try {
                    parser.getType(byteBuffer)
                } finally {
                    (byteBuffer as Buffer).position(0)
                }
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        fun notifyPartFailed(part: Any?, tag: String, attr: String) {
            // Both overloads log under the tag "TRuntime." followed by tag, and only when that tag
            // is loggable at the level used.
            val analyzeTag = "TRuntime.$tag"
            if (Log.isLoggable(analyzeTag, Log.DEBUG)) {
                // attr is used as a format string with part as its only argument, and the format
                // is only evaluated when debug logging is enabled for the tag.
                Log.d(analyzeTag, String.format(attr, part))
            }
        }

        @JvmStatic
        fun notifyPartFailed(e: Exception, tag: String, message: String) {
            val analyzeTag = "TRuntime.$tag"
            if (Log.isLoggable(analyzeTag, Log.ERROR)) {
                // Logged at error level with the exception attached.
                Log.e(analyzeTag, message, e)
            }
        }

        fun copyPathNodes(input: Array<PathNode>): Array<PathNode> {
            // Builds a new array with a new PathNode constructed from each input node, so the
            // returned array is not the input array.
            return Array(input.size) { index -> PathNode(input[index]) }
        }

        /** 生成内容为 content 的二维码位图，黑色为码点、白色为背景 */
        @JvmStatic
        @Throws(WriterException::class)
        fun createQrCode(content: String): Bitmap {
            val matrix: BitMatrix
            try {
                // QRCodeWriter.encode raises IllegalArgumentException for blank content, for
                // example. Exceptions other than WriterException are wrapped so callers handle a
                // single checked type.
                val format = BarcodeFormat.QR_CODE
                // A requested size of 0 x 0 lets the encoder choose its own minimum dimensions.
                matrix = QRCodeWriter().encode(content, format, 0, 0)
            } catch (e: WriterException) {
                throw e
            } catch (e: Exception) {
                throw WriterException(e)
            }
            val width = matrix.width
            val height = matrix.height
            // Pixels are filled row by row with offset y * width.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (matrix.get(x, y)) -16777216 else -1
                }
            }
            // ARGB_8888 keeps the two opaque colors exactly as written into the pixel array.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }

        fun getLocale(index: Int): Locale {
            // Indexes 1 to 6 map to the named Locale constants and 13 to language "kk"; 0,
            // negatives and any unlisted index fall back to Locale.CHINESE.
            return when (index) {
                1 -> Locale.TRADITIONAL_CHINESE
                2 -> Locale.ENGLISH
                3 -> Locale.KOREA
                4 -> Locale.GERMANY
                5 -> Locale.FRANCE
                6 -> Locale.JAPAN
                7 -> Locale("")
                8 -> Locale("", "")
                9 -> Locale("", "")
                10 -> Locale("", "")
                11 -> Locale("", "")
                12 -> Locale("", "")
                13 -> Locale("kk", "")
                else -> Locale.CHINESE
            }
        }

        fun flagToIndex(targetTypes: Int): Int {
            // Accepts only single power-of-two flags from 1 to 256 and returns the bit position,
            // for example 16 gives 4. Combined flags such as 3, 0 or larger powers throw.
            val index = when (targetTypes) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$targetTypes")
            }

            return index
        }

        /**
         * Splits SVG-style path data at each command letter and parses the numbers after it. For
         * example, "M10,20L30,40z" gives nodes M[10,20], L[30,40] and z[].
         */
        fun parsePathData(pathData: String): Array<PathNode> {
            val list = ArrayList<PathNode>()
            var start = 0
            var end = 1

            // end starts at 1 so the search for the next command skips the letter that begins the
            // current segment.
            while (end < pathData.length) {
                end = nextStart(pathData, end)
                // Trimming removes whitespace and control characters, so segments made only of
                // spaces are skipped.
                var s = pathData.substring(start, end).trim { it <= ' ' }
                if (s.isNotEmpty()) {
                    val `val` = getFloats(s)
                    list.add(PathNode(s[0], `val`))
                }
                start = end
                end++
            }
            // A one-character command at the very end is never reached by the loop, because end is
            // already past the length. In the example, start is 12, end is 13 and "z" is added
            // here with no numbers.
            if (end - start == 1 && start < pathData.length) {
                list.add(PathNode(pathData[start], FloatArray(0)))
            }

            return list.toTypedArray()
        }

        /**
         * Returns the index of the next command letter at or after end, or s.length when there is
         * none.
         */
        private fun nextStart(s: String, end: Int): Int {
            var end = end
            var c: Char

            while (end < s.length) {
                c = s[end]
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if ((c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0) {
                    if (c != 'e' && c != 'E') {
                        return end
                    }
                }
                end++
            }

            return end
        }

        private fun getFloats(s: String): FloatArray {
            // Close commands take no arguments, so any text after them is ignored.
            if (s[0] == 'z' || s[0] == 'Z') {
                return FloatArray(0)
            }
            try {
                // The array is sized to the string length as an upper bound on how many numbers it
                // can hold, then trimmed to count by copyFloats.
                val results = FloatArray(s.length)
                var count = 0
                var startPosition = 1

                // First character is the command, so numbers start at index 1.
                while (startPosition < s.length) {
                    // Look for ' ', ',', '.' or '-' from the start position.
                    var isPrevExponential = false
                    var secondDot = false
                    var endOfNumber = false
                    var explicitEnd = false
                    var currentIndex = startPosition
                    while (currentIndex < s.length) {
                        when (s[currentIndex]) {
                            ' ' -> {
                                isPrevExponential = false
                                endOfNumber = true
                            }
                            'E', 'e' -> isPrevExponential = true
                            ',' -> {
                                isPrevExponential = false
                                endOfNumber = true
                            }
                            '-' -> {
                                // '-' after a digit starts a new number, unless it follows an exponent.
                                if (currentIndex != startPosition && !isPrevExponential) {
                                    endOfNumber = true
                                    explicitEnd = true
                                }
                                isPrevExponential = false
                            }
                            '.' -> {
                                // A second '.' starts a new number.
                                if (!secondDot) {
                                    secondDot = true
                                } else {
                                    endOfNumber = true
                                    explicitEnd = true
                                }
                                isPrevExponential = false
                            }
                            else -> isPrevExponential = false
                        }
                        if (endOfNumber) {
                            break
                        }
                        currentIndex++
                    }
                    // Adjacent separators such as ", " produce an empty slice, which is skipped,
                    // so no zero is inserted.
                    if (startPosition < currentIndex) {
                        results[count++] = s.substring(startPosition, currentIndex).toFloat()
                    }
                    // An explicit end leaves the '-' or '.' as the first character of the next
                    // number; after a space or comma, the separator is skipped.
                    startPosition = if (explicitEnd) currentIndex else currentIndex + 1
                }
                return copyFloats(results, count)
            } catch (e: NumberFormatException) {
                // Unparseable text is rethrown with the whole segment in the message.
                throw RuntimeException("error in parsing \"$s\"", e)
            }
        }

        /**
         * 复制为长度为 size 的数组，不足部分补 0。
         */
        fun copyFloats(inputArray: FloatArray, size: Int): FloatArray {
            // A negative size throws IllegalArgumentException. A size smaller than the input
            // truncates it; a larger one pads with zeros.
            if (size < 0) {
                throw IllegalArgumentException()
            }
            val arrayLength: Int = inputArray.size
            if (arrayLength < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val copyLength = min(size, arrayLength)
            val copy = FloatArray(size)
            System.arraycopy(inputArray, 0, copy, 0, copyLength)
            return copy
        }
    }

    /**
     * Always returns null; neither argument is used.
     */
    fun getCustomResult(scope: ChatSession, m: Any?): CustomResult? {
        return null
    }

    fun reauthenticateWithRecaptcha(
        user: FirebaseAuth,
        email: String,
        recaptchaAction: RecaptchaAction
    ): Task<*> {
        // One continuation object is shared by both branches and owned by this instance.
        val continuation = ChainedContinuation(11, false)
        continuation.owner = this
        // The value is read while holding the user's monitor; the config check below is done while
        // holding helper.lock.
        val helper = synchronized(user) { user.j }
        if (helper != null) {
            val enabled = synchronized(helper.lock) {
                val config = helper.config as zzagt?
                config != null && config.zzc("EMAIL_PASSWORD_PROVIDER")
            }
            // When the helper exists and the config check for "EMAIL_PASSWORD_PROVIDER" succeeds,
            // a token is fetched first, then passed through the continuation, then through the
            // retry step built from the same email, helper, action and continuation.
            if (enabled) {
                return helper.fetchToken(email, false, recaptchaAction)
                    .continueWithTask(continuation)
                    .continueWithTask(
                        AppLocks(
                            email,
                            helper,
                            recaptchaAction,
                            continuation
                        )
                    )
            }
        }
        // In every other case (no helper, no config, or the check returning false), the task from
        // getRecaptchaTask(null) is chained into the fallback object, which carries the action,
        // auth, email and continuation.
        val fallback = DeptDb()
        fallback.action = recaptchaAction
        fallback.auth = user
        fallback.email = email
        fallback.continuation = continuation
        return getRecaptchaTask(null).continueWithTask(fallback)
    }

    /**
     * Supplies the Task that starts the fallback branch of reauthenticateWithRecaptcha, which
     * calls it with a null action.
     */
    abstract fun getRecaptchaTask(action: String?): Task<Any>

    abstract fun onActivityResultHandled(i: Int, intent: Intent?): Any?

    abstract fun createIntent(chatSession: ChatSession, obj: Any?): Intent

    abstract fun onLayoutChanged(view: LayoutNode, x: Float, y: Float)
}
