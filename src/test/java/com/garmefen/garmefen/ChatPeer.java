package com.garmefen.garmefen;

import app.chat.model.ChatMessage;
import app.chat.net.RequestSender;
import app.chat.net.ResponseCallback;
import app.chat.protocol.MessageType;
import app.packet.ByteStream;
import app.packet.PacketHeader;

import chatserver.ChatServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * The second account of the chat tests, driven over the protocol with the app's own codec
 * (ByteStream) and HTTP client (RequestSender): HTTP login, kernel login, sending and reading.
 */
public final class ChatPeer implements ResponseCallback {
    /** A pushed 20230605 message: ids, server mid, decoded body and the mention list. */
    public static final class Pushed {
        public long gid, sender, receiver, serverMid;
        public ChatMessage message = new ChatMessage();
        public String mentions;
    }

    private final ChatServer server;
    private final RequestSender http = new RequestSender();
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private JSONObject reply;
    private Socket socket;
    public long uid;

    /** A client of the login server alone, as a new user's phone before it registers. */
    public ChatPeer(ChatServer server) {
        this.server = server;
        http.callback = this;
    }

    @Override
    public void onSuccess(JSONObject data) {
        reply = data;
    }

    @Override
    public void onError(String errorMsg) {
        reply = new JSONObject();
    }

    /** Logs account in over HTTP, then over the kernel link, as the app does. */
    public static ChatPeer login(ChatServer server, String account, String password) throws Exception {
        ChatPeer peer = new ChatPeer(server);
        JSONObject body = new JSONObject();
        body.put("action", "0");
        body.put("account", account);
        body.put("password", AppMain.md5(password));
        body.put("devtype", "6");
        JSONObject user = peer.post("/api/v12/app/login", body);
        peer.uid = user.getLong("uid");
        String identity = user.getString("serveridentity");
        long token = 0xcbf29ce484222325L;
        for (byte b : identity.getBytes(StandardCharsets.US_ASCII)) {
            token = (token ^ (b & 0xffL)) * 1099511628211L;
        }
        peer.socket = new Socket(InetAddress.getLoopbackAddress(), server.getKernelPort());
        Thread reader = new Thread(peer::read, "chatpeer-" + account);
        reader.setDaemon(true);
        reader.start();
        ByteStream out = new ByteStream(20230603, 64);
        out.writeUnsignedShort(203);
        out.writeInt(0);
        out.writeUnsignedByte(1);
        out.writeUnsignedByte(6);
        out.writeInt((int) peer.uid);
        out.writeUnsignedByte(1);
        out.writeLong(token);
        out.writeUnsignedByte(0);
        out.writeUnsignedShort(0);
        out.writeInt(0);
        peer.send(out);
        peer.await(20230603, 5000);
        return peer;
    }

    /** Posts body to path on the login server and waits for the reply (empty on error). */
    public JSONObject post(String path, JSONObject body) throws Exception {
        reply = null;
        http.send(0, "http://127.0.0.1:" + server.getLoginPort() + path, body, true);
        AppDriver.idleUntil(() -> reply != null, 5000);
        return reply;
    }

    /** Sends text to a user (gid 0) or a group over /kernel/data; returns the reply. */
    public JSONObject sendText(long toUid, long gid, String text, String mentions) throws Exception {
        return sendMessage(toUid, gid, MessageType.EMT_TEXT, text, mentions);
    }

    /**
     * Uploads data to the data server under hash as a file of kind, as the app's TransferManager
     * does; true when the server took it.
     */
    public boolean upload(String hash, MessageType kind, byte[] data) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + server.getDataPort() + "/api/v12/file/upload?fname=" + hash
                        + "&ftype=" + kind.code + "&flagid=" + uid)
                .post(okhttp3.RequestBody.create(data, okhttp3.MediaType.parse("application/octet-stream"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string().contains("OK_GARMEFEN");
        }
    }

    /**
     * Sends a message of kind with content ("hash||size||name" for a file, "hash||w||h||size||name"
     * for an image, "hash||size||secs||name" for voice) over /kernel/data; returns the reply.
     */
    public JSONObject sendMessage(long toUid, long gid, MessageType kind, String content, String mentions)
            throws Exception {
        ChatMessage message = new ChatMessage();
        message.body.kind = kind;
        message.body.direction = 1;
        message.body.content = content;
        message.body.senderId = uid;
        JSONObject body = new JSONObject();
        body.put("action", "19");
        body.put("uid", String.valueOf(uid));
        body.put("client_mid", String.valueOf(System.nanoTime() & 0xffffff));
        body.put("group_gid", String.valueOf(gid));
        body.put("send_uid", String.valueOf(uid));
        body.put("recv_uid", String.valueOf(toUid));
        body.put("ref_mid", "0");
        body.put("data_action", String.valueOf(kind.code));
        body.put("content", AppMain.instance.cppLib.textEncrypt(message.body.toProtocolString()));
        body.put("mention_uids", mentions);
        return post("/api/v12/kernel/data", body);
    }

    /** Sends a finished packet (trailer and length added here) on the kernel link. */
    public void send(ByteStream packet) throws Exception {
        packet.writeMagic();
        byte[] frame = packet.writeSize();
        socket.getOutputStream().write(frame, 0, packet.position);
        socket.getOutputStream().flush();
    }

    /** Reports the message mid that sender sent this peer as read (status 32), as a client does. */
    public void reportRead(long sender, long mid) throws Exception {
        ByteStream read = new ByteStream(20230615, 64);
        read.writeUnsignedShort(200);
        read.writeUnsignedByte(0);
        read.writeInt((int) sender);
        read.writeInt((int) uid);
        read.writeUnsignedByte(6);
        read.writeInt(32);
        read.writeUnsignedShort(1);
        read.writeLong(mid);
        read.writeInt((int) sender);
        send(read);
    }

    /** The next frame with message id, read past its head; null after ms (the main looper runs). */
    public PacketHeader await(int id, long ms) throws Exception {
        PacketHeader[] found = new PacketHeader[1];
        AppDriver.idleUntil(() -> {
            byte[] frame;
            while (found[0] == null && (frame = frames.poll()) != null) {
                ByteStream head = new ByteStream(frame, frame.length);
                head.position = 6;
                if (head.readInt() == id) {
                    found[0] = new PacketHeader(frame, frame.length);
                }
            }
            return found[0] != null;
        }, ms);
        return found[0];
    }

    /** The next pushed message, decoded with the app's CppLib; null after ms. */
    public Pushed awaitMessage(long ms) throws Exception {
        PacketHeader in = await(20230605, ms);
        if (in == null) {
            return null;
        }
        Pushed p = new Pushed();
        in.readShort();
        in.readInt();
        p.gid = in.readInt();
        p.sender = in.readInt();
        p.receiver = in.readInt();
        in.readLong();
        p.serverMid = in.readLong();
        in.readLong();
        in.readInt();
        in.readInt();
        p.message.body.parse(AppMain.instance.cppLib.textDecrypt(in.readString((short) 0)));
        p.mentions = in.position < in.limit - 4 ? in.readString((short) 0) : "";
        return p;
    }

    public void close() throws Exception {
        socket.close();
    }

    private void read() {
        byte[] buf = new byte[1 << 17];
        int len = 0;
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                int start = 0;
                while (len - start >= 14) {
                    int frame = (buf[start] & 0xff) | (buf[start + 1] & 0xff) << 8;
                    if (frame > len - start) {
                        break;
                    }
                    frames.add(Arrays.copyOfRange(buf, start, start + frame));
                    start += frame;
                }
                System.arraycopy(buf, start, buf, 0, len - start);
                len -= start;
            }
        } catch (Exception ignored) {
            // closed
        }
    }
}
