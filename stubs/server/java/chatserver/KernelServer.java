// Replacement chat server, written for this project from the client's own code (no original server
// is available): the kernel TCP server. Frames as in net.valroza.TcpSocketThread
// ([u16 LE length][1C 1D 1E 1F][i32 LE id] body [1F 1E 1D 1C]), bodies through app.packet.
package chatserver;

import app.packet.ByteStream;
import app.packet.PacketHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Accepts client links, logs them in against the HTTP login's identity and relays pushes. */
final class KernelServer {
    static final int TEST = 20230602, LOGIN = 20230603, KICK = 20230604, MESSAGE = 20230605,
            GROUP_EVENT = 20230607, MESSAGE_FLAGS = 20230609, PRESENCE = 20230610, FRIEND_REQUEST = 20230611,
            FRIEND_ADDED = 20230612, HEARTBEAT = 20230613, RECEIPTS = 20230615, GROUP_OWNER = 20230616;
    /** Kick reason sent when the uid or token of a login does not match the HTTP login. */
    static final int KICK_BAD_LOGIN = 1;

    final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile long uid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(ByteStream packet) {
            packet.writeMagic();
            byte[] bytes = packet.writeSize();
            try {
                out.write(bytes, 0, packet.position);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void sendRaw(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            byte[] buf = new byte[65536 * 2];
            int len = 0;
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buf, len, buf.length - len)) > 0) {
                    len += n;
                    int start = 0;
                    while (len - start >= 14) {
                        int frame = frameLength(buf, start, len - start);
                        if (frame < 0) break;
                        if (frame == 0) {
                            start++;
                            continue;
                        }
                        byte[] packet = Arrays.copyOfRange(buf, start, start + frame);
                        start += frame;
                        try {
                            handle(this, packet);
                        } catch (RuntimeException e) {
                            System.err.println("chatserver: bad packet: " + e);
                        }
                    }
                    System.arraycopy(buf, start, buf, 0, len - start);
                    len -= start;
                }
            } catch (IOException ignored) {
            } finally {
                close();
                sessions.remove(this);
                if (uid != 0 && sessionsOf(uid).isEmpty()) {
                    broadcastPresence(uid, 7);
                }
            }
        }
    }

    private final ChatServer server;
    private final ServerSocket listener;
    final List<Session> sessions = new CopyOnWriteArrayList<>();

    KernelServer(ChatServer server, int port) throws IOException {
        this.server = server;
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    int port() {
        return listener.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    socket.setTcpNoDelay(true);
                    Session session = new Session(socket);
                    sessions.add(session);
                    Thread t = new Thread(session, "chatserver-kernel-link");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "chatserver-kernel");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() throws IOException {
        listener.close();
        for (Session s : sessions) s.close();
    }

    /** Length of a whole frame at start, 0 when no frame starts there, -1 when more bytes are needed. */
    static int frameLength(byte[] b, int start, int available) {
        if (b[start + 2] != 0x1C || b[start + 3] != 0x1D || b[start + 4] != 0x1E || b[start + 5] != 0x1F) return 0;
        int len = (b[start] & 0xff) | (b[start + 1] & 0xff) << 8;
        if (len < 14) return 0;
        if (len > available) return -1;
        int p = start + len - 4;
        return b[p] == 0x1F && b[p + 1] == 0x1E && b[p + 2] == 0x1D && b[p + 3] == 0x1C ? len : 0;
    }

    List<Session> sessionsOf(long uid) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions) {
            if (s.uid == uid) out.add(s);
        }
        return out;
    }

    boolean online(long uid) {
        return !sessionsOf(uid).isEmpty();
    }

    /** Finishes packet (trailer, length) and sends it to every logged-in link of the given uids. */
    void push(Collection<Long> uids, ByteStream packet) {
        packet.writeMagic();
        byte[] frame = Arrays.copyOf(packet.writeSize(), packet.position);
        for (long uid : uids) {
            for (Session s : sessionsOf(uid)) s.sendRaw(frame);
        }
    }

    private void handle(Session session, byte[] packet) {
        ByteStream head = new ByteStream(packet, packet.length);
        head.position = 6;
        int id = head.readInt();
        PacketHeader in = new PacketHeader(packet, packet.length);
        switch (id) {
            case TEST: {
                ByteStream out = new ByteStream(TEST, 64);
                out.writeUnsignedShort(201);
                out.writeUnsignedByte(0);
                out.writeUnsignedByte(0);
                out.writeUnsignedByte(0);
                out.writeInt(0);
                session.send(out);
                break;
            }
            case LOGIN:
                login(session, in);
                break;
            case HEARTBEAT:
                if (session.uid != 0) {
                    ByteStream out = new ByteStream(HEARTBEAT, 64);
                    in.readShort();
                    out.writeUnsignedShort(200);
                    out.writeInt(in.readInt());
                    session.send(out);
                }
                break;
            case GROUP_EVENT:
                if (session.uid != 0) relayGroupEvent(in, packet);
                break;
            case RECEIPTS:
                if (session.uid != 0) receipts(session, in);
                break;
            default:
                break;
        }
    }

    private void login(Session session, PacketHeader in) {
        in.readShort();
        int domain = in.readInt();
        short type = in.readSignedByte();
        short devType = in.readSignedByte();
        long uid = in.readInt() & 0xffffffffL;
        short flag = in.readSignedByte();
        long token = in.readLong();
        boolean ok;
        synchronized (server.store) {
            Store.Account a = server.store.accounts.get(uid);
            ok = a != null && a.identity != null && Store.fnv64(a.identity) == token;
        }
        if (!ok) {
            ByteStream kick = new ByteStream(KICK, 64);
            kick.writeUnsignedShort(200);
            kick.writeInt((int) uid);
            kick.writeUnsignedByte(KICK_BAD_LOGIN);
            session.send(kick);
            session.close();
            return;
        }
        boolean wasOnline = online(uid);
        session.uid = uid;
        ByteStream out = new ByteStream(LOGIN, 64);
        out.writeUnsignedShort(203);
        out.writeInt(domain);
        out.writeUnsignedByte(type);
        out.writeUnsignedByte(devType);
        out.writeInt((int) uid);
        out.writeUnsignedByte(flag);
        out.writeLong(token);
        out.writeUnsignedByte(server.hasBranding() ? 5 : 0);
        out.writeUnsignedShort(0);
        out.writeInt((int) (System.currentTimeMillis() / 1000));
        session.send(out);

        Map<Long, Integer> states = new LinkedHashMap<>();
        for (Session s : sessions) {
            if (s.uid != 0) states.put(s.uid, 1);
        }
        session.send(presence(states));
        if (!wasOnline) broadcastPresence(uid, 1);
    }

    /** 20230610 to every other logged-in link: uid is now online (1) or offline (7). */
    void broadcastPresence(long uid, int state) {
        Map<Long, Integer> one = new LinkedHashMap<>();
        one.put(uid, state);
        for (Session s : sessions) {
            if (s.uid != 0 && s.uid != uid) s.send(presence(one));
        }
    }

    private static ByteStream presence(Map<Long, Integer> states) {
        ByteStream out = new ByteStream(PRESENCE, 32 + states.size() * 5);
        out.writeUnsignedShort(200);
        out.writeUnsignedShort(2 + states.size() * 5);
        out.writeUnsignedShort(states.size());
        for (Map.Entry<Long, Integer> e : states.entrySet()) {
            out.writeInt(e.getKey().intValue());
            out.writeUnsignedByte(e.getValue());
        }
        return out;
    }

    /** 20230607 goes unchanged to the group's members and to the uids the event lists. */
    private void relayGroupEvent(PacketHeader in, byte[] packet) {
        in.readShort();
        long sender = in.readInt() & 0xffffffffL;
        long gid = in.readInt() & 0xffffffffL;
        in.readInt();
        in.readLong();
        in.readString((short) 1);
        int type = in.readSignedByte();
        java.util.Set<Long> to = new java.util.LinkedHashSet<>();
        if (type == 0 || type == 1 || type == 5) {
            int n = in.readShort() & 0xffff;
            for (int i = 0; i < n; i++) to.add(in.readInt() & 0xffffffffL);
        }
        synchronized (server.store) {
            Store.Group g = server.store.groups.get(gid);
            if (g == null || !(g.members.containsKey(sender) || to.contains(sender))) return;
            to.addAll(g.members.keySet());
        }
        to.remove(sender);
        for (long uid : to) {
            for (Session s : sessionsOf(uid)) s.sendRaw(packet);
        }
    }

    /** 20230615 from a reader: statuses are stored and sent on to each original sender, per sender. */
    private void receipts(Session session, PacketHeader in) {
        in.readShort();
        int chatType = in.readSignedByte();
        long peer = in.readInt() & 0xffffffffL;
        in.readInt();
        in.readSignedByte();
        int status = in.readInt();
        int n = in.readShort() & 0xffff;
        long reader = session.uid;
        long now = System.currentTimeMillis() / 1000;
        Map<Long, List<Long>> bySender = new LinkedHashMap<>();
        synchronized (server.store) {
            for (int i = 0; i < n; i++) {
                long mid = in.readLong();
                long sender = in.readInt() & 0xffffffffL;
                Store.Message m = server.store.byMid.get(mid);
                if (m == null || m.sendUid != sender || !server.store.partiesOf(m).contains(reader) || sender == reader) continue;
                m.receipts.merge(reader, status, Math::max);
                (status >= 32 ? m.readAt : m.deliveredAt).putIfAbsent(reader, now);
                bySender.computeIfAbsent(sender, k -> new ArrayList<>()).add(mid);
            }
        }
        for (Map.Entry<Long, List<Long>> e : bySender.entrySet()) {
            List<Long> mids = e.getValue();
            ByteStream out = new ByteStream(RECEIPTS, 32 + mids.size() * 8);
            out.writeUnsignedShort(200);
            out.writeUnsignedByte(chatType);
            out.writeInt((int) (chatType == 1 ? peer : reader));
            out.writeInt((int) reader);
            out.writeUnsignedByte(6);
            out.writeInt(status);
            out.writeUnsignedShort(mids.size());
            for (long mid : mids) out.writeLong(mid);
            push(List.of(e.getKey()), out);
        }
    }
}
