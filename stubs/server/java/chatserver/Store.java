// Replacement chat server, written for this project from the client's own code (no original server
// is available): the in-memory data of the server - accounts, departments, friends, groups,
// messages and files - loaded from a plain seed file (stubs/server/seed.json).
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All server state; callers synchronize on the instance. */
final class Store {
    static final class Dept {
        int id, parent, level;
        String name;
        boolean selectable;
    }

    static final class Account {
        long uid, dept;
        String account, name, passwordMd5, sign = "", identity, pushToken = "";
        String funcper = "";                                      // function permissions, "1,1,0,..."
        int color, avatarVersion;
        JsonObject info = new JsonObject();
        final Set<Long> friends = new LinkedHashSet<>();
        final Map<Long, String> remarks = new HashMap<>();
        JsonArray recents = new JsonArray();
        long syncMid;
    }

    static final class Group {
        long gid, owner, firstMid;
        String name, show = "";
        boolean banSpeak, hideMember, banFriend;
        final Map<Long, Long> members = new LinkedHashMap<>();   // uid -> first visible server_mid
        final Map<Long, Long> syncMids = new HashMap<>();        // uid -> read position (group/syncmid)
        final Set<Long> managers = new LinkedHashSet<>();
        final Map<Long, String> nicknames = new HashMap<>();
        final Map<Long, String> remarks = new HashMap<>();
        String avatarMembers = "";
    }

    static final class Message {
        long serverMid, gid, sendUid, recvUid, sendPost, recvPost, refMid, sendTime, clientMid;
        String content, mentions = "", dataAction = "";
        int flags;
        long revokedTime, deletedTime;
        final Map<Long, Integer> receipts = new HashMap<>();   // reader -> highest status
        final Map<Long, Long> deliveredAt = new HashMap<>(), readAt = new HashMap<>();

        /** The post number of this message for uid (groups use the server mid). */
        long postFor(long uid) {
            return gid > 0 ? serverMid : uid == sendUid ? sendPost : recvPost;
        }
    }

    static final class Action {
        long hid, uid, gid, postMid;
        int status;
        String content;
    }

    static final class Request {
        long iid, from, to, time;
        String name, message;
    }

    final List<Dept> depts = new ArrayList<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Long, Message> byMid = new HashMap<>();
    final List<Action> actions = new ArrayList<>();
    final List<Request> requests = new ArrayList<>();
    final Map<Long, Long> posts = new HashMap<>();             // uid -> last post number
    final Map<String, Long> cleared = new HashMap<>();         // "uid:u<peer>" / "uid:g<gid>" -> cleared up to mid
    final Map<String, byte[]> files = new HashMap<>();         // uploaded files by key
    final Map<String, byte[]> temps = new HashMap<>();         // reply files for /temp and login/filename
    final JsonObject settings;
    final int runMode, groupMax;
    final boolean registerOpen;
    /** The version the login/update reply names (ptlver); a newer one than the app's sends it to its update screen. */
    final String serverVersion;
    long nextUid = 10000, nextGid = 1000, lastMid = 0, lastHid = 0, lastIid = 0, version = 1;
    private final SecureRandom random = new SecureRandom();

    Store(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        runMode = seed.has("run_mode") ? seed.get("run_mode").getAsInt() : 0;
        groupMax = seed.has("group_max_members") ? seed.get("group_max_members").getAsInt() : 500;
        registerOpen = !seed.has("register") || seed.get("register").getAsBoolean();
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        serverVersion = seed.has("server_version") ? seed.get("server_version").getAsString() : "12.3.3";
        for (JsonElement e : array(seed, "departments")) {
            JsonObject o = e.getAsJsonObject();
            Dept d = new Dept();
            d.id = o.get("id").getAsInt();
            d.parent = o.has("parent") ? o.get("parent").getAsInt() : 0;
            d.name = o.get("name").getAsString();
            d.level = o.has("level") ? o.get("level").getAsInt() : 0;
            d.selectable = !o.has("selectable") || o.get("selectable").getAsBoolean();
            depts.add(d);
        }
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = addAccount(o.get("account").getAsString(), o.get("name").getAsString(),
                    md5(o.get("password").getAsString()), o.has("dept") ? o.get("dept").getAsLong() : 0);
            if (o.has("uid")) {
                accounts.remove(a.uid);
                a.uid = o.get("uid").getAsLong();
                accounts.put(a.uid, a);
                nextUid = Math.max(nextUid, a.uid);
            }
            if (o.has("sign")) a.sign = o.get("sign").getAsString();
            if (o.has("color")) a.color = o.get("color").getAsInt();
            if (o.has("info")) a.info = o.getAsJsonObject("info");
            if (o.has("funcper")) a.funcper = o.get("funcper").getAsString();
        }
        for (JsonElement e : array(seed, "friends")) {
            JsonArray pair = e.getAsJsonArray();
            befriend(pair.get(0).getAsLong(), pair.get(1).getAsLong());
        }
        for (JsonElement e : array(seed, "groups")) {
            JsonObject o = e.getAsJsonObject();
            List<Long> members = new ArrayList<>();
            for (JsonElement m : array(o, "members")) members.add(m.getAsLong());
            Group g = createGroup(o.get("owner").getAsLong(), o.get("name").getAsString(), members);
            if (o.has("gid")) {
                groups.remove(g.gid);
                g.gid = o.get("gid").getAsLong();
                groups.put(g.gid, g);
                nextGid = Math.max(nextGid, g.gid);
            }
            for (JsonElement m : array(o, "managers")) g.managers.add(m.getAsLong());
            if (o.has("show")) g.show = o.get("show").getAsString();
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FNV-1a 64 of the US-ASCII bytes, as the client turns its server identity into the TCP token. */
    static long fnv64(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            hash = (hash ^ (b & 0xffL)) * 1099511628211L;
        }
        return hash;
    }

    Account addAccount(String account, String name, String passwordMd5, long dept) {
        Account a = new Account();
        a.uid = ++nextUid;
        a.account = account;
        a.name = name;
        a.passwordMd5 = passwordMd5.toLowerCase();
        a.dept = dept;
        accounts.put(a.uid, a);
        version++;
        return a;
    }

    Account findAccount(String account) {
        for (Account a : accounts.values()) {
            if (a.account.equalsIgnoreCase(account)) return a;
        }
        return null;
    }

    Dept findDept(long id) {
        for (Dept d : depts) {
            if (d.id == id) return d;
        }
        return null;
    }

    /** The identity handed out at login: the client's user folder and the source of its TCP token. */
    String identityOf(Account a) {
        if (a.identity == null) {
            a.identity = "u" + a.uid + "_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        }
        return a.identity;
    }

    String nameOf(long uid) {
        Account a = accounts.get(uid);
        return a == null ? "" : a.name;
    }

    void befriend(long a, long b) {
        if (accounts.containsKey(a) && accounts.containsKey(b) && a != b) {
            accounts.get(a).friends.add(b);
            accounts.get(b).friends.add(a);
            version++;
        }
    }

    Group createGroup(long owner, String name, List<Long> members) {
        Group g = new Group();
        g.gid = ++nextGid;
        g.owner = owner;
        g.name = name;
        g.firstMid = lastMid;
        g.members.put(owner, lastMid);
        for (long uid : members) {
            if (accounts.containsKey(uid)) g.members.putIfAbsent(uid, lastMid);
        }
        groups.put(g.gid, g);
        version++;
        return g;
    }

    boolean canManage(Group g, long uid) {
        return g.owner == uid || g.managers.contains(uid);
    }

    long nextPost(long uid) {
        long post = posts.getOrDefault(uid, 0L) + 1;
        posts.put(uid, post);
        return post;
    }

    Message addMessage(long gid, long sendUid, long recvUid, long refMid, String content, String mentions) {
        Message m = new Message();
        m.serverMid = ++lastMid;
        m.gid = gid;
        m.sendUid = sendUid;
        m.recvUid = recvUid;
        m.refMid = refMid;
        m.content = content;
        m.mentions = mentions == null ? "" : mentions;
        m.sendTime = System.currentTimeMillis() / 1000;
        m.sendPost = gid > 0 ? m.serverMid : nextPost(sendUid);
        m.recvPost = gid > 0 ? m.serverMid : nextPost(recvUid);
        messages.add(m);
        byMid.put(m.serverMid, m);
        return m;
    }

    /** The uids that see a message: both sides, or the group's members. */
    Set<Long> partiesOf(Message m) {
        Set<Long> out = new LinkedHashSet<>();
        if (m.gid > 0) {
            Group g = groups.get(m.gid);
            if (g != null) out.addAll(g.members.keySet());
        } else {
            out.add(m.sendUid);
            out.add(m.recvUid);
        }
        return out;
    }

    /** Whether uid still sees message m (not cleared by sync/clear, after the group join). */
    boolean visible(long uid, Message m) {
        if (m.gid > 0) {
            Group g = groups.get(m.gid);
            Long from = g == null ? null : g.members.get(uid);
            return from != null && m.serverMid > from && m.serverMid > cleared.getOrDefault(uid + ":g" + m.gid, 0L);
        }
        if (m.sendUid != uid && m.recvUid != uid) return false;
        long peer = m.sendUid == uid ? m.recvUid : m.sendUid;
        return m.serverMid > cleared.getOrDefault(uid + ":u" + peer, 0L);
    }

    Action addAction(long uid, Message m, int status, String content) {
        Action a = new Action();
        a.hid = ++lastHid;
        a.uid = uid;
        a.gid = m.gid;
        a.postMid = m.postFor(uid);
        a.status = status;
        a.content = content;
        actions.add(a);
        return a;
    }

    String newTempName() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".json";
    }
}
