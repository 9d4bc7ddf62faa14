/*
 * Non-blocking TCP client that runs its own selector loop: connect() resolves the host with a time
 * limit, opens the channel and registers it for connect, then start() runs the loop, which
 * finishes the connection, switches to read interest and passes each read to readFrom. readFrom
 * reassembles frames in recvBuffer and hands each one to the listener's onPacket, while errors and
 * state changes go through reportError to onError. send writes synchronously from the caller's
 * thread through a shared sendBuffer, and disconnect sets closed and then waits for the loop
 * thread to end.
 */
package net.valroza;

import android.os.StrictMode;

import com.garmefen.garmefen.AppMain;



import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 非阻塞 TCP 客户端：维护接收组包、发送缓冲与 Selector 读写事件。
 *
 * <p>协议帧：
 * <pre>
 *   total(2,LE) + sep(1C 1D 1E 1F) + body(...) + 尾部分隔(1F 1E 1D 1C)
 * </pre>
 * 接收侧：先整包解析，否则拼入接收缓存后按帧扫描，遇到不合法数据则跳到下一个帧头。
 */
public final class TcpSocketThread extends Thread {

    private static final byte FRAME_SEP_1C = 0x1C;
    private static final byte FRAME_SEP_1D = 0x1D;
    private static final byte FRAME_SEP_1E = 0x1E;
    private static final byte FRAME_SEP_1F = 0x1F;
    /**
     * Smallest accepted frame: 2 length bytes, 4 header separator bytes and 4 trailer bytes make
     * 10, so the code requires at least 4 body bytes.
     */
    private static final int MIN_FRAME_LEN = 14;
    /** 接收组包缓存上限 */
    private static final int MAX_RECV_BUFFER_BYTES = 4 * 1024 * 1024;

    public final PacketListener listener;

    public String host;
    public final int port;

    public SocketChannel channel;
    public Selector selector;

    /**
     * Shared by every send call; a message of 32768 bytes or more is dropped, and the buffer is
     * cleared after each write.
     */
    public final ByteBuffer sendBuffer = ByteBuffer.allocate(32768);

    /**
     * Set by the selector loop once select reports a ready channel; while it is false, a select
     * timeout ends the loop.
     */
    public volatile boolean connected = false;
    /**
     * Reassembly cache holding recvLength unconsumed bytes starting at index 0; it grows by
     * doubling, up to MAX_RECV_BUFFER_BYTES.
     */
    public byte[] recvBuffer = new byte[128 * 1024];
    public int recvLength = 0;
    /** 最近一次上报的状态码，0 表示未上报；1001 连续出现时只上报一次 */
    public int lastError = 0;
    /**
     * Set by disconnect, by end of stream and by failures; both the selector loop and the frame
     * scan stop once it is true.
     */
    public volatile boolean closed = false;

    /**
     * Checks the 4 header separator bytes that follow the 2 length bytes at i; the caller must
     * ensure that i + 5 is inside the array.
     */
    public static boolean isFrameStart(byte[] b, int i) {
        return b[i + 2] == FRAME_SEP_1C && b[i + 3] == FRAME_SEP_1D
                && b[i + 4] == FRAME_SEP_1E && b[i + 5] == FRAME_SEP_1F;
    }

    /**
     * Returns the length of a complete frame starting at offset, or 0. For example, bytes 10 00 1C
     * 1D 1E 1F give a length of 16, which must not exceed available, and bytes offset+12 to
     * offset+15 must then be 1F 1E 1D 1C.
     */
    public static int parseFrameLength(byte[] b, int offset, int available) {
        if (available < MIN_FRAME_LEN || !isFrameStart(b, offset)) {
            return 0;
        }
        int frameLen = (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8);
        if (frameLen < MIN_FRAME_LEN || frameLen > available) {
            return 0;
        }
        int p = offset + frameLen - 4;
        if (b[p] != FRAME_SEP_1F || b[p + 1] != FRAME_SEP_1E
                || b[p + 2] != FRAME_SEP_1D || b[p + 3] != FRAME_SEP_1C) {
            return 0;
        }
        return frameLen;
    }

    public TcpSocketThread(String host, int port, PacketListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;

        // These policy calls apply to the thread that constructs this object, not to the new
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.enableDefaults();
    }

    public final void reportError(int errorCode, String traceId) {
        // Repeated 1001 reports collapse into one; any other code, or a 1001 after a different
        // code, reaches onError. connect and disconnect reset lastError, so the next 1001 is
        // reported again.
        if (errorCode == 1001 && lastError == errorCode) {
            return;
        }
        lastError = errorCode;
        listener.onError(errorCode);
    }

    public final void disconnect() {
        // Marks the connection closed so the selector loop stops at its next check, then closes
        // the socket and the channel.
        connected = false;
        closed = true;
        sendBuffer.clear();
        lastError = 0;
        try {
            if (channel != null && channel.socket() != null) {
                channel.socket().close();
                channel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        lastError = 0;
        connected = false;
        closed = true;
        try {
            // Blocks until run has returned, which happens after the loop next checks closed.
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void send(byte[] data, int length) {
        // Rejects empty lengths and lengths larger than the array, so put never reads past the end
        // of data.
        if (length <= 0 || length > data.length) {
            return;
        }
        if (length >= sendBuffer.capacity()) {
            // 放不进发送缓冲的报文直接丢弃
            return;
        }
        // Before the connection completes, nothing is sent and the data is not queued.
        if (channel == null || !channel.isConnected()) {
            return;
        }
        sendBuffer.put(data, 0, length);
        sendBuffer.flip();
        try {
            // On a non-blocking channel a write may take only part of the buffer, so it is
            // repeated until every byte is written; this loops on the caller's thread while the
            // socket buffer is full.
            while (sendBuffer.hasRemaining()) {
                channel.write(sendBuffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendBuffer.clear();
    }

    /**
     * Reads at most 32768 bytes from the ready channel and feeds them to the frame reassembler. It
     * returns the byte count, -1 at end of stream, or 0 when nothing was read or the read failed;
     * run treats a 0 as a lost connection.
     */
    public final int readFrom(SelectionKey key) throws IOException {
        SocketChannel sc = (SocketChannel) key.channel();
        ByteBuffer readBuffer = ByteBuffer.allocate(32768);
        int n;
        try {
            n = sc.read(readBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            sc.close();
            return 0;
        }
        readBuffer.flip();
        if (n == -1) {
            // -1 表示对端已关闭连接
            connected = false;
            closed = true;
            reportError(1002, "5");
            return n;
        }
        if (n <= 0) {
            return n;
        }
        byte[] newData = new byte[n + 1];
        readBuffer.get(newData, 0, n);
        if (n > 0) {
            // —— 快速路径：缓存为空且本次读到的恰好是一整帧，直接投递 ——
            if (recvLength <= 0) {
                int len = parseFrameLength(newData, 0, n);
                if (len == n) {
                    recvLength = 0;
                    listener.onPacket(newData, n);
                    return n;
                }
            }
            // —— 缓存长度为负时归零 ——
            if (recvLength < 0) {
                recvLength = 0;
            }
            // —— 缓存超过上限仍拆不出包时清空 ——
            int total = recvLength + n;
            if (total > MAX_RECV_BUFFER_BYTES) {
                AppMain.logDebug("tcp_socket: 缓存超过 " + MAX_RECV_BUFFER_BYTES + " 字节仍拆不出包，清空");
                recvLength = 0;
                total = n;
            }
            // The buffer grows to twice its current size or to total, whichever is larger, capped
            // at 4 MiB. Example: 120 KiB cached plus a 30 KiB read gives 150 KiB in total, so a
            // 128 KiB buffer becomes 256 KiB.
            if (total > recvBuffer.length) {
                byte[] expand = new byte[Math.min(MAX_RECV_BUFFER_BYTES, Math.max(total, recvBuffer.length * 2))];
                System.arraycopy(recvBuffer, 0, expand, 0, recvLength);
                recvBuffer = expand;
            }
            System.arraycopy(newData, 0, recvBuffer, recvLength, n);
            recvLength += n;
            // offset marks how much the scan has consumed; the finally block moves the unconsumed
            // tail to the start of recvBuffer.
            int offset = 0;
            int skipped = 0;
            try {
                while (!closed) {
                    int available = recvLength - offset;
                    // Fewer than 10 bytes cannot hold the length, header and trailer, so the scan
                    // waits for more data; this bound also keeps isFrameStart's reads inside the
                    // data.
                    if (available < 10) {
                        break;
                    }
                    // A valid header whose declared length meets the minimum but is longer than
                    // the bytes on hand marks an incomplete frame, so the scan stops and keeps it
                    // instead of skipping it.
                    if (isFrameStart(recvBuffer, offset)) {
                        int declared = (recvBuffer[offset] & 0xff) | ((recvBuffer[offset + 1] & 0xff) << 8);
                        if (declared >= MIN_FRAME_LEN && declared > available) {
                            break;
                        }
                    }
                    // A complete frame is copied out, consumed and delivered, and the loop then
                    // looks for the next frame at the new offset.
                    int fl = parseFrameLength(recvBuffer, offset, available);
                    if (fl > 0) {
                        byte[] pkt = new byte[fl];
                        System.arraycopy(recvBuffer, offset, pkt, 0, fl);
                        offset += fl;
                        listener.onPacket(pkt, fl);
                        continue;
                    }
                    // —— 此处解不出完整帧：跳到下一个帧头，找不到时只保留末尾 5 字节
                    int hopDst = -1;
                    for (int i = offset + 1; i + 5 < recvLength; i++) {
                        if (isFrameStart(recvBuffer, i)) {
                            hopDst = i;
                            break;
                        }
                    }
                    // When no header is found, all but the last 5 bytes are dropped, since those
                    // could be the start of a header whose sixth byte has not arrived yet.
                    // Example: 20 bytes available with no header gives jmp 15. At least 1 byte is
                    // skipped, so the loop always advances.
                    int jmp = hopDst >= 0 ? (hopDst - offset) : Math.max(1, available - 5);
                    offset += jmp;
                    skipped += jmp;
                }
            } finally {
                // Because offset is advanced before onPacket is called, this runs even if onPacket
                // throws, and consumed frames are not delivered again; when everything was
                // consumed, recvLength ends at 0.
                if (offset > 0) {
                    recvLength -= offset;
                    if (recvLength > 0) {
                        System.arraycopy(recvBuffer, offset, recvBuffer, 0, recvLength);
                    } else {
                        recvLength = 0;
                    }
                }
                if (skipped > 0) {
                    AppMain.logDebug("tcp_socket: 跳过不合法数据 " + skipped + " 字节");
                }
            }
        }
        return n;
    }

    /**
     * Starts the connection without finishing it: it returns true once the channel is open,
     * registered for OP_CONNECT and connecting, and run completes the handshake. It returns false
     * after reporting an error code if resolution or setup fails.
     */
    public final boolean connect() {
        lastError = 0;
        try {
            final String connectHost = host;
            // Resolution runs on a helper thread, so this call waits at most 2000 ms; if
            // resolution has not finished by then, getAddress returns null and the error branch
            // below is taken.
            HostResolver resolver = new HostResolver();
            resolver.host = connectHost;
            resolver.start();

            try {
                resolver.join(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String address = resolver.getAddress();
            if (address != null) {
                // host is replaced by the numeric address, so later connects reuse it without a
                // name lookup.
                if (!host.equals(address)) {
                    host = address;
                }
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                selector = Selector.open();
                channel.socket().setSendBufferSize(16384);
                channel.socket().setReceiveBufferSize(16384);
                channel.socket().setTcpNoDelay(true);
                // Registration happens before connect so the selector can deliver the
                // connect-ready event.
                channel.register(selector, SelectionKey.OP_CONNECT);
                channel.connect(new InetSocketAddress(host, port));
                return true;
            } else {
                reportError(1010, "6");
            }
        } catch (SocketTimeoutException T) {
            reportError(1001, "6");
        } catch (SocketException S) {
            reportError(1001, "7");
        } catch (UnknownHostException U) {
            reportError(1001, "8");
        } catch (IOException E) {
            reportError(1001, "9");
            E.printStackTrace();
        }
        return false;
    }

    @Override
    public final void run() {
        try {
            // connect must have succeeded before start; otherwise there is no selector and the
            // thread ends at once.
            if (selector == null) {
                closed = true;
                reportError(1001, "10");
                return;
            }
            while (true) {
                // Waits up to 3500 ms; a timeout before any channel was ready is treated as a
                // failed connection, while later timeouts just loop again.
                int readyChannels = selector.select(3500);
                if (readyChannels == 0) {
                    if (!connected) {
                        closed = true;
                        reportError(1001, "11");
                        return;
                    }
                } else {
                    connected = true;
                }
                // Finishes a pending connect even when no connect event was selected.
                if (channel.isConnectionPending()) {
                    channel.finishConnect();
                }
                Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
                while (iter.hasNext()) {
                    SelectionKey key = iter.next();
                    iter.remove();
                    try {
                        if (!key.isValid()) {
                            continue;
                        }
                        // Once the connect completes, interest switches from OP_CONNECT to OP_READ
                        // and code 1000 is reported.
                        if (key.isConnectable()) {
                            SocketChannel sc = (SocketChannel) key.channel();
                            if (sc.isConnectionPending()) {
                                if (!sc.finishConnect()) {
                                    closed = true;
                                    reportError(1001, "12");
                                    return;
                                }
                            }
                            sc.configureBlocking(false);
                            sc.socket().setTcpNoDelay(true);
                            sc.register(selector, SelectionKey.OP_READ);
                            reportError(1000, "13");
                        } else if (key.isReadable()) {
                            // A zero return covers both a failed read and an empty one, and it
                            // ends the loop.
                            if (readFrom(key) == 0) {
                                closed = true;
                                reportError(1002, "14");
                                return;
                            }
                        }
                        if (closed) {
                            return;
                        }
                    } catch (Exception e) {
                        // A failure on one key cancels that key and closes its channel, writes the
                        // stack trace to the debug log and reports 1001; the loop then goes on
                        // with the remaining keys.
                        e.printStackTrace();
                        key.cancel();
                        key.channel().close();
                        AppMain.logDebug("********崩溃错误 ( tcp_socker.java ) ********: " + e.getMessage());
                        for (int i = 0; i < e.getStackTrace().length; i++) {
                            AppMain.logDebug("崩溃错误 代码行 : " + e.getStackTrace()[i].toString());
                        }
                        reportError(1001, "66");
                    }
                }
                if (closed) {
                    return;
                }
            }
        } catch (SocketTimeoutException T) {
            reportError(1001, "1");
        } catch (SocketException S) {
            reportError(1001, "2");
        } catch (UnknownHostException U) {
            reportError(1001, "3");
        } catch (IOException E) {
            reportError(1001, "4");
            E.printStackTrace();
        } finally {
            // The channel and the selector are closed on every exit from the loop, including
            // normal returns.
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (selector != null) {
                    selector.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
