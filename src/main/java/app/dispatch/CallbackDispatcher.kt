/*
 * This class packs many unrelated callback roles into one type. Each instance is built with an
 * integer type and a target object, and each interface method casts target to the class it needs,
 * so calling a method on an instance built for another role fails with a ClassCastException. The
 * constructors either wrap a given target or build one: a consent map, a LinkedHashMap of buffers,
 * an error-correction adapter, a context holder or a shared storage host. The largest path decodes
 * QR codes: decode checks the grid size, calls decodeParsed, and on failure retries once on a
 * transposed grid before rethrowing the first error. The other methods forward network,
 * menu-hover, insets, fragment-result and logging events to the target, often by posting work to a
 * main-thread Handler.
 */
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
import app.pager.PagerState as ViewPager2
import app.accessibility.ViewCommand
import app.assembly.ComponentBundle
import app.barcode.BitGrid
import app.barcode.CharsetEci
import app.barcode.DecodedResult
import app.barcode.qr.BitStreamDecoder
import app.barcode.qr.BlockCount
import app.barcode.qr.CodewordBlock
import app.barcode.qr.EncodingMode
import app.barcode.qr.MaskPattern
import app.barcode.qr.MirrorMetadata
import app.bits.BitReader
import app.pager.PageProvider as DeptDb
import app.chat.net.LoginSyncThread
import app.chat.net.ResponseCallback
import app.chat.net.ResultCallback
import app.compat.InsetsCompat
import app.compat.InsetsListener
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
import app.scan.ChecksumMismatchException
import app.scan.InvalidFormatException
import app.screen.ScreenState
import app.service.ServiceCallback
import app.support.ComponentOptions
import app.tasks.PostedAction
import app.adapter.DispatchTask2
import app.ui2.SwitchStateListener
import app.util.EnumInts
import util.ColorModeUtils
import app.widget.DropDownListener
import app.widget.ItemListener
import app.widget.MenuHoverListener
import app.widget.PopupListener
import app.wiring.PairFactory
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import app.compat.AppBarState as AppBarLayout
import com.garmefen.garmefen.Activity_UserInfo
import com.garmefen.garmefen.AppMain
import com.garmefen.garmefen.activate.Activity_TestServer
import com.garmefen.garmefen.widget.SwitchButton
import galois.GaloisException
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

    /**
     * Selects the role fixed at construction; among the methods only toString branches on it,
     * where 2 produces the consent string.
     */
    @JvmField
    val type: Int

    /**
     * The object that every callback casts and acts on; its runtime class has to match the methods
     * that will be called on this instance.
     */
    @JvmField
    val target: Any

    /** 包裹一个现有目标对象。 */
    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(context: Context, type: Int) {
        this.type = type
        // Type 29 wraps the context in a ContextHolder; every other value, including the 0 that
        // getInstance passes, takes the ComponentHost singleton for the context as target.
        when (type) {
            29 -> {
                target = ContextHolder(context, 1)
            }
            else -> {
                val storage = ComponentHost.getInstance(context)
                target = storage
                // Loads the default account, then looks up the sign-in options stored under a key
                // derived from that account id; an empty or null id skips the lookup entirely.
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
        // Type 6 builds the field-based adapter that decodeParsed uses for error correction, type
        // 20 the map that obtainShortBuffer uses as a cache, and any other type the EnumMap that
        // the consent methods and toString read and write.
        target = when (type) {
            6 -> CallbackAdapter(GaloisField.QR_CODE_FIELD_256, 28)
            20 -> LinkedHashMap<Any, Any>()
            else -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        }
    }

    /** 复制传入的同意状态表。 */
    constructor(sources: EnumMap<ConsentType, ConsentSource>) {
        // Type is fixed at 2 so toString prints the consent string; entries are copied into a new
        // map, so later changes to the caller's map do not reach this instance.
        type = 2
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        target = copy
        copy.putAll(sources)
    }

    /**
     * Runs the ScreenState's pending action if one is set; a null action makes this a no-op.
     */
    override fun call() {
        val action = (target as ScreenState).pendingAction
        if (action != null) {
            action.run()
        }
    }

    /** 按 key 复用直接内存中的 ShortBuffer，容量不足时重新分配。 */
    fun obtainShortBuffer(size: Int, key: String): ShortBuffer {
        // A cached buffer is reused when its capacity is at least size; otherwise a direct buffer
        // of size*2 bytes (two bytes per short) in native byte order replaces it. Example: with a
        // cached capacity of 100, a request for 150 allocates 300 bytes, while a request for 80
        // reuses the buffer.
        val cache = target as LinkedHashMap<String, ShortBuffer>
        var buffer = cache[key]
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        }
        // clear resets the position to 0 and the limit to the capacity, then limit(size) exposes
        // exactly size elements even when a reused buffer is larger, e.g. 80 of a 100-short
        // buffer.
        buffer!!.clear()
        buffer.limit(size)
        cache[key] = buffer
        return buffer
    }

    override fun onResult(result: Int) {
        // Codes 1, 2 and 3 are logged by name; any other code is logged as the text "null".
        val message = "SSL probe result: " + when (result) {
            1 -> "SSL_ON"
            2 -> "SSL_OFF"
            3 -> "UNREACHABLE"
            else -> "null"
        }
        AppMain.logDebug(message)
        // An ordinal of 0 turns SSL on and 1 turns it off; any other ordinal leaves the server
        // config unchanged, and the target activity shows its waiting state in every case.
        val ordinal = ColorModeUtils.ordinal(result)
        if (ordinal != 0) {
            if (ordinal == 1) {
                AppMain.instance.serverConfig.setUseSsl(false)
            }
        } else {
            AppMain.instance.serverConfig.setUseSsl(true)
        }
        (target as Activity_TestServer).showWaiting()
    }

    /**
     * Drops the delayed tasks that onItemHoverEnter posted with this menu as token, so moving off
     * an item cancels its pending action.
     */
    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (target as CascadingPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onError(result: String?) {
        val thread = target as LoginSyncThread
        // Hands the error text to the thread's main handler with code 12; onSuccess uses the same
        // handler with code 13.
        thread.mainHandler.post(DispatchTask2(thread, result, 12))
    }

    override fun onStateChanged(button: SwitchButton?, checked: Boolean) {
        // Saves the switch state per user under a key built from a fixed prefix and the activity's
        // userId.
        AppMain.instance.prefs.putBoolean("betop_user_" + (target as Activity_UserInfo).userId, checked)
    }

    /**
     * Reads the current item from the given view, subtracts one and, only when user input is
     * enabled on the provider's host, moves the host there with smooth scrolling; it returns true
     * whether or not the page moved.
     */
    override fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val provider = target as DeptDb
        val item = pager.currentItem - 1
        val host = provider.host as ViewPager2
        if (host.isUserInputEnabled) {
            host.setCurrentItemInternal(item, true)
        }
        return true
    }

    /** QR 码：去掩码、读取码字、分块纠错并解析数据流。 */
    fun decodeParsed(parser: MatrixReader, hints: Map<*, *>?): DecodedResult {
        // Both version reads come from readVersion: version drives the block layout and the
        // character-count widths, and layoutVersion drives the function-pattern geometry.
        val version = parser.readVersion()
        val ecLevel = parser.readFormatInfo().ecLevel
        val formatInfo = parser.readFormatInfo()
        val layoutVersion = parser.readVersion()
        // The data-mask index from the format info selects one of the eight entries returned by
        // EnumInts.values(8).
        val maskPattern = EnumInts.values(8)[formatInfo.dataMask]
        val bits = parser.bits as BitGrid
        val dimension = bits.height
        // Unmasks in place by flipping every module that MaskPattern reports as masked, so bits is
        // changed; decode calls parser.remask before its retry.
        for (row in 0 until dimension) {
            for (col in 0 until dimension) {
                if (MaskPattern.isMasked(maskPattern, row, col)) {
                    bits.flip(col, row)
                }
            }
        }

        // 标记功能图形区域，读取码字时跳过
        val versionSide = layoutVersion.number * 4
        // Side length is four modules per version plus 17, e.g. version 1 gives 21 and version 7
        // gives 45.
        val size = versionSide + 17
        val totalCodewords = layoutVersion.totalCodewords
        val functionPattern = BitGrid(size, size)
        // Reserves the 9x9 top-left corner, then the 8-wide top-right and bottom-left corners
        // starting at offset; for version 1 the offset is 13 and 13 + 8 reaches the edge at 21.
        functionPattern.setRegion(0, 0, 9, 9)
        val offset = versionSide + 9
        functionPattern.setRegion(offset, 0, 8, 9)
        functionPattern.setRegion(0, offset, 9, 8)
        val centers = layoutVersion.alignmentCenters
        val max = centers.size
        for (x in 0 until max) {
            val top = centers[x] - 2
            for (y in 0 until max) {
                // Marks a 5x5 block around each pair of alignment centers except the pairs (first,
                // first), (first, last) and (last, first), which overlap the corner regions; index
                // x supplies the top and index y the left edge.
                if ((x != 0 || y != 0 && y != max - 1) && (x != max - 1 || y != 0)) {
                    functionPattern.setRegion(centers[y] - 2, top, 5, 5)
                }
            }
        }
        // Reserves row and column 6 from module 9 up to side-8, the stretch between the corner
        // regions.
        functionPattern.setRegion(6, 9, 1, versionSide)
        functionPattern.setRegion(9, 6, versionSide, 1)
        // Above version 6, two extra 6x3 and 3x6 blocks at side-11 are also reserved, next to the
        // top-right and bottom-left corners.
        if (layoutVersion.number > 6) {
            val lower = versionSide + 6
            functionPattern.setRegion(lower, 0, 3, 6)
            functionPattern.setRegion(0, lower, 6, 3)
        }

        // 按两列一组、上下交替的顺序读取码字
        val codewords = ByteArray(totalCodewords)
        // Reading starts at the rightmost column pair and goes upward; each pass covers columns x
        // and x-1 and then reverses direction, and column 6 is stepped over so that the pair
        // shifts left by one.
        var x = dimension - 1
        val lastRow = x
        var readingUp = 1
        var resultOffset = 0
        var bitsRead = 0
        var currentByte = 0
        while (x > 0) {
            if (x == 6) {
                x--
            }
            for (count in 0 until dimension) {
                val y = if (readingUp != 0) lastRow - count else count
                for (col in 0 until 2) {
                    val column = x - col
                    if (!functionPattern.get(column, y)) {
                        // Bits are shifted in most significant first, counting only unreserved
                        // modules; every 8 bits complete a codeword, and fewer than 8 bits left at
                        // the end are dropped.
                        bitsRead++
                        currentByte = currentByte shl 1
                        if (bits.get(column, y)) {
                            currentByte = currentByte or 1
                        }
                        if (bitsRead == 8) {
                            codewords[resultOffset] = currentByte.toByte()
                            resultOffset++
                            bitsRead = 0
                            currentByte = 0
                        }
                    }
                }
            }
            readingUp = readingUp xor 1
            x -= 2
        }
        // The number of completed codewords must equal the layout's total exactly, otherwise the
        // symbol is rejected as malformed.
        if (resultOffset != totalCodewords) {
            throw InvalidFormatException.instance()
        }

        // 将交织的码字拆分到各数据块
        if (totalCodewords != version.totalCodewords) {
            throw IllegalArgumentException()
        }
        // The block groups are chosen by the ordinal of the EC level; each BlockCount gives how
        // many blocks share one data length, and every block has the same number of EC codewords.
        val ecBlocks = version.blockGroups[EnumInts.ordinal(ecLevel)]
        val blockCounts = ecBlocks.blocks as Array<BlockCount>
        val ecPerBlock = ecBlocks.ecCodewordsPerBlock
        var totalBlocks = 0
        for (blockCount in blockCounts) {
            totalBlocks += blockCount.count
        }
        // Blocks are created in group order, each sized for its data plus EC codewords.
        val blocks = arrayOfNulls<CodewordBlock>(totalBlocks)
        var numResultBlocks = 0
        for (blockCount in blockCounts) {
            var n = 0
            while (n < blockCount.count) {
                val dataCodewords = blockCount.dataCodewords
                val blockBytes = ByteArray(ecPerBlock + dataCodewords)
                blocks[numResultBlocks] = CodewordBlock(blockBytes, dataCodewords)
                n++
                numResultBlocks++
            }
        }
        // Scans back from the last block to the last one of the shortest length, so
        // longerBlocksStartAt becomes the first longer block. Example: lengths 33,33,34,34 stop
        // the scan at index 1, giving 2; if all lengths are equal it becomes totalBlocks.
        val shorterTotalLength = blocks[0]!!.codewords.size
        var longerBlocksStartAt = totalBlocks - 1
        while (longerBlocksStartAt >= 0 && blocks[longerBlocksStartAt]!!.codewords.size != shorterTotalLength) {
            longerBlocksStartAt--
        }
        longerBlocksStartAt++
        var shorterDataLength = shorterTotalLength - ecPerBlock
        var rawOffset = 0
        // De-interleaves the data codewords that all blocks share round-robin: byte i of block 0,
        // then block 1, and so on.
        for (i in 0 until shorterDataLength) {
            var k = 0
            while (k < numResultBlocks) {
                blocks[k]!!.codewords[i] = codewords[rawOffset]
                k++
                rawOffset++
            }
        }
        // Only the longer blocks receive one further data codeword each.
        var k = longerBlocksStartAt
        while (k < numResultBlocks) {
            blocks[k]!!.codewords[shorterDataLength] = codewords[rawOffset]
            k++
            rawOffset++
        }
        val blockLength = blocks[0]!!.codewords.size
        // Distributes the EC codewords round-robin for ecPerBlock rounds; longer blocks write one
        // index further on because they hold one more data codeword.
        while (shorterDataLength < blockLength) {
            var j = 0
            while (j < numResultBlocks) {
                val index = if (j < longerBlocksStartAt) shorterDataLength else shorterDataLength + 1
                blocks[j]!!.codewords[index] = codewords[rawOffset]
                j++
                rawOffset++
            }
            shorterDataLength++
        }

        // 逐块纠错并拼接数据码字
        var totalBytes = 0
        // The output holds only data codewords, summed over all blocks.
        for (n in 0 until totalBlocks) {
            totalBytes += blocks[n]!!.numDataCodewords
        }
        val resultBytes = ByteArray(totalBytes)
        var resultBytesOffset = 0
        for (n in 0 until totalBlocks) {
            val block = blocks[n]!!
            val blockBytes = block.codewords
            val numData = block.numDataCodewords
            val length = blockBytes.size
            // Bytes are widened to unsigned 0–255 ints; decodeErrors corrects them in place given
            // the EC count, and any field error becomes ChecksumMismatchException, which makes
            // decode try its mirrored retry.
            val ints = IntArray(length)
            for (m in 0 until length) {
                ints[m] = blockBytes[m].toInt() and 0xff
            }
            try {
                (target as CallbackAdapter).decodeErrors(ints, blockBytes.size - numData)
            } catch (e: GaloisException) {
                throw ChecksumMismatchException.instance()
            }
            // Only the corrected data part is copied back and appended in block order; the EC
            // bytes are dropped.
            for (m in 0 until numData) {
                blockBytes[m] = ints[m].toByte()
            }
            var m = 0
            while (m < numData) {
                resultBytes[resultBytesOffset] = blockBytes[m]
                m++
                resultBytesOffset++
            }
        }

        // 解析数据流中的各段
        val source = BitReader(resultBytes)
        val result = StringBuilder(50)
        val byteSegments = ArrayList<Any>(1)
        // Structured-append sequence and parity stay -1 when no such segment appears; the FNC1
        // flag and the current charset affect later alphanumeric and byte segments.
        var symbolSequence = -1
        var parityData = -1
        var fc1InEffect = false
        var currentCharacterSetEci: CharsetEci? = null
        try {
            while (true) {
                val terminator = EncodingMode.TERMINATOR
                // With fewer than 4 bits left the stream is treated as terminated; an unknown
                // 4-bit mode value throws IllegalArgumentException, which the outer catch turns
                // into InvalidFormatException.
                val mode = if (source.available() >= 4) {
                    when (source.readBits(4)) {
                        0 -> terminator
                        1 -> EncodingMode.NUMERIC
                        2 -> EncodingMode.ALPHANUMERIC
                        3 -> EncodingMode.STRUCTURED_APPEND
                        4 -> EncodingMode.BYTE
                        5 -> EncodingMode.FNC1_FIRST_POSITION
                        7 -> EncodingMode.ECI
                        8 -> EncodingMode.KANJI
                        9 -> EncodingMode.FNC1_SECOND_POSITION
                        13 -> EncodingMode.HANZI
                        else -> throw IllegalArgumentException()
                    }
                } else {
                    terminator
                }
                // Branches on the EncodingMode ordinal, i.e. its declaration order, not on the
                // 4-bit value that was read.
                when (mode.ordinal) {
                    0 -> {}
                    3 -> {
                        // A structured-append header needs 16 bits: 8 for the sequence and 8 for
                        // the parity.
                        if (source.available() < 16) {
                            throw InvalidFormatException.instance()
                        }
                        symbolSequence = source.readBits(8)
                        parityData = source.readBits(8)
                    }
                    5 -> {
                        // Variable-length designator: a leading 0 bit gives a 7-bit value, 10
                        // gives 14 bits (6 bits plus the next byte), 110 gives 21 bits (5 bits
                        // plus the next 16), and anything else is rejected. Example: 0x81 followed
                        // by 0x05 yields (1 shl 8) or 5 = 261.
                        val first = source.readBits(8)
                        val value: Int
                        if ((first and 0x80) == 0) {
                            value = first and 0x7f
                        } else {
                            val low: Int
                            val high: Int
                            if ((first and 0xc0) == 128) {
                                low = source.readBits(8)
                                high = (first and 0x3f) shl 8
                            } else {
                                if ((first and 0xe0) != 192) {
                                    throw InvalidFormatException.instance()
                                }
                                low = source.readBits(16)
                                high = (first and 0x1f) shl 16
                            }
                            value = high or low
                        }
                        // Values must be below 900 and known to CharsetEci.byValue, otherwise the
                        // format is invalid.
                        if (value < 0 || value >= 900) {
                            throw InvalidFormatException.instance()
                        }
                        currentCharacterSetEci = CharsetEci.byValue[value] as CharsetEci?
                        if (currentCharacterSetEci == null) {
                            throw InvalidFormatException.instance()
                        }
                    }
                    // These two modes only set the FNC1 flag and consume no further bits.
                    7, 8 -> fc1InEffect = true
                    9 -> {
                        // Reads a 4-bit subset and a character count, but only subset 1 is
                        // decoded; for any other subset no characters are added.
                        val subset = source.readBits(4)
                        val count = source.readBits(mode.characterCountBits(version))
                        if (subset == 1) {
                            BitStreamDecoder.decodeHanzi(source, result, count)
                        }
                    }
                    else -> {
                        // The width of the count field depends on the mode and the version.
                        val count = source.readBits(mode.characterCountBits(version))
                        when (mode.ordinal) {
                            1 -> BitStreamDecoder.decodeNumeric(source, result, count)
                            2 -> BitStreamDecoder.decodeAlphanumeric(source, result, count, fc1InEffect)
                            4 -> BitStreamDecoder.decodeBytes(source, result, count, currentCharacterSetEci, byteSegments, hints)
                            6 -> BitStreamDecoder.decodeKanji(source, result, count)
                            else -> throw InvalidFormatException.instance()
                        }
                    }
                }
                // The loop ends only after a terminator, whether read from the stream or implied
                // by running out of bits.
                if (mode == terminator) {
                    break
                }
            }
        } catch (e: IllegalArgumentException) {
            throw InvalidFormatException.instance()
        }
        val text = result.toString()
        // An empty list of byte segments is reported as null.
        val segments = if (byteSegments.isEmpty()) null else byteSegments
        // EC level codes 1–4 map to the letters L, M, Q and H; any other code throws
        // NullPointerException.
        val ecName = when (ecLevel) {
            1 -> "L"
            2 -> "M"
            3 -> "Q"
            4 -> "H"
            else -> throw NullPointerException()
        }
        return DecodedResult(resultBytes, text, segments, ecName, symbolSequence, parityData)
    }

    override fun onActivityResult(result: Any) {
        val launchResult = result as LaunchResult
        val registry = target as FragmentRegistry
        // The oldest launch record is removed first; if there is none, or its fragment cannot be
        // found, the result is logged and dropped, and in the second case the record stays
        // consumed.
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
        // Reads the body on the calling thread, and body!! throws if it is absent; the text is
        // then posted to the main looper with code 4, while onFailure posts the exception with
        // code 3.
        val body = response.body!!.string()
        val handler = Handler(Looper.getMainLooper())
        val request = target as PendingRequest
        handler.post(PostedAction(body, request, 4))
    }

    override fun create(): Any {
        val params = target as PairFactory
        // Both values of the pair are cast to the component and options types that ComponentBundle
        // takes.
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
        // Clears every pending hover task, since a null token matches all, then finds the hovered
        // menu among the showing menus; if it is not shown, nothing is posted.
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
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as ShownMenuInfo else null
        // Posts a task with the next shown menu, or null when the hovered menu is the last one, to
        // run 200 ms later, using the menu as token so that onItemHoverExit can cancel it.
        handler.postAtTime(QueuedTask(this, nextInfo, item, menu, 8), menu, SystemClock.uptimeMillis() + 200L)
    }

    /** 识别 QR 码位图；首次失败后按镜像方式重试。 */
    fun decode(bits: BitGrid, hints: Map<*, *>?): DecodedResult {
        val parser = MatrixReader()
        val dimension = bits.height
        // Accepts sizes of at least 21 that leave 1 modulo 4, such as 21, 25 or 29; 22 is rejected
        // because 22 and 3 equals 2.
        if (dimension < 21 || (dimension and 3) != 1) {
            throw InvalidFormatException.instance()
        }
        parser.bits = bits
        // Errors from the first attempt are kept; errors from the retry are discarded, and the
        // first error is rethrown, a format error taking precedence over a checksum error.
        var formatError: InvalidFormatException? = null
        var checksumError: ChecksumMismatchException? = null
        try {
            return decodeParsed(parser, hints)
        } catch (e: InvalidFormatException) {
            formatError = e
        } catch (e: ChecksumMismatchException) {
            checksumError = e
        }
        try {
            // Restores the mask, clears the cached version and format, sets mirror and re-reads
            // both, then transposes the grid by flipping each off-diagonal pair whose two modules
            // differ, which swaps them.
            parser.remask()
            parser.parsedVersion = null
            parser.parsedFormat = null
            parser.mirror = true
            parser.readVersion()
            parser.readFormatInfo()
            val grid = parser.bits as BitGrid
            for (x in 0 until grid.width) {
                for (y in x + 1 until grid.height) {
                    if (grid.get(x, y) != grid.get(y, x)) {
                        grid.flip(y, x)
                        grid.flip(x, y)
                    }
                }
            }
            val decoded = decodeParsed(parser, hints)
            // A decode that succeeds only after transposing is tagged with MirrorMetadata.
            decoded.metadata = MirrorMetadata()
            return decoded
        } catch (e: InvalidFormatException) {
            if (formatError != null) {
                throw formatError
            }
            throw checksumError!!
        } catch (e: ChecksumMismatchException) {
            if (formatError != null) {
                throw formatError
            }
            throw checksumError!!
        }
    }

    /**
     * Holds both this instance's monitor and the storage lock while clearing all preferences;
     * apply queues the write instead of waiting for it.
     */
    @Synchronized
    fun clearStorage() {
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
        // Both -20 and 0 map to API; any unlisted code, e.g. 10, becomes UNSET.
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

    /**
     * Overwrites any earlier source for this type.
     */
    fun setSource(consentType: ConsentType, source: ConsentSource) {
        (target as EnumMap<ConsentType, ConsentSource>)[consentType] = source
    }

    override fun onSuccess(json: JSONObject?) {
        val thread = target as LoginSyncThread
        // Posts the JSON to the thread's main handler with code 13.
        thread.mainHandler.post(DispatchTask2(thread, json, 13))
    }

    override fun onApplyInsets(view: View, insets: InsetsCompat): InsetsCompat {
        val appBarLayout = target as AppBarLayout
        // Insets are kept only when fitsSystemWindows is set; a change, compared null-safely,
        // updates lastInsets, enables drawing only when a status-bar foreground exists and the top
        // inset is positive, and requests layout. The insets are returned unchanged.
        val newInsets = if (appBarLayout.fitsSystemWindows) insets else null
        if (!Objects.equals(appBarLayout.lastInsets, newInsets)) {
            appBarLayout.lastInsets = newInsets
            appBarLayout.setWillNotDraw(!(appBarLayout.statusBarForeground != null && appBarLayout.getTopInset() > 0))
            appBarLayout.requestLayout()
        }
        return insets
    }

    /** type == 2 时输出同意状态串："1" 加上每种类型的来源标记。 */
    override fun toString(): String {
        // Only type 2 builds the string; every other type falls back to the default object text.
        when (type) {
            2 -> {
                val builder = StringBuilder("1")
                for (consentType in ConsentType.values()) {
                    // Each ConsentType in declaration order adds one symbol, and a missing entry
                    // counts as UNSET, so the string is always one character longer than the
                    // number of types.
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
        // The target must be a Service; the service is initialized, and checkInitialized is called
        // on its log before it is returned.
        val log = MeasurementService.initialize(target as Service, null, null).log
        MeasurementService.checkInitialized(log)
        return log
    }

    override fun zza(level: zzs, message: String, args: List<Any?>, fromService: Boolean, monitored: Boolean) {
        val source: LogSource = target as MeasurementComponent
        // DEBUG and VERBOSE have one logger each; ERROR and WARN pick the service logger when
        // fromService is set, otherwise the unmonitored logger when monitored is false, otherwise
        // the plain one; every other level goes to info.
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
        // Up to three arguments are forwarded; with zero or more than three only the message is
        // logged, e.g. four arguments log the bare message.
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

        /**
         * Creates the shared instance lazily from the application context with type 0, so its
         * target is the storage host; the check and the assignment happen under the class lock, so
         * only one instance is created.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CallbackDispatcher {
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
