// Replacement chat server, written for this project from the client's own code (no original server
// is available): the login and data HTTP servers, the kernel TCP server, and the start. It answers
// only the requests the client sends, keeping everything in memory (Store) and pushing to the
// linked clients (KernelServer).
package chatserver;

import app.packet.ByteStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start: {@code java chatserver.ChatServer [--login-port 6800] [--kernel-port 6866] [--data-port 6888]
 * [--host 127.0.0.1] [--seed stubs/server/seed.json] [--file-threshold 65536]
 * [--stickers stubs/server/sticker] [--branding DIR]}; port 0 picks a free port. Prints
 * {@code chatserver login=<port> kernel=<port> data=<port>} once listening.
 */
public final class ChatServer {
    /**
     * Every JSON route is this prefix plus a suffix; api() strips it with substring(API.length())
     * before switching, and serve also builds its file routes from it.
     */
    private static final String API = "/api/v12/";

    /**
     * Shared by all requests: serve takes this object's monitor around every read and change, so
     * handlers on the pooled threads run one at a time against it.
     */
    final Store store;
    /**
     * Goes only into the addresses handed to clients (test config, sticker links); the HTTP
     * servers themselves bind the loopback address whatever this says.
     */
    private final String host;
    /**
     * Byte count of serialized JSON above which inlineOrFile parks a reply body in store.temps
     * instead of inlining it.
     */
    private final int fileThreshold;
    private final File stickers;
    /** The branding folder (--branding), null when none was given. */
    private final File branding;
    /**
     * Index 0 is login, 1 kernel, 2 data; the constructor overwrites all three, and a 0 here means
     * "pick a free port", so callers must read the real ports from the getters after start.
     */
    private final int[] ports = {6800, 6866, 6888};
    /**
     * These three and pool stay null until start(), so stop() and the port getters need start() to
     * have run first.
     */
    private HttpServer loginHttp, dataHttp;
    private KernelServer kernel;
    private ExecutorService pool;

    /** Takes the command-line options (see the class comment). */
    public ChatServer(String... args) throws IOException {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            // Only the key position is checked; a value may itself start with "--".
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("unknown argument " + args[i]);
            opts.put(args[i].substring(2), args[i + 1]);
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric port, which ends the
        // constructor.
        ports[0] = Integer.parseInt(opts.getOrDefault("login-port", "6800"));
        ports[1] = Integer.parseInt(opts.getOrDefault("kernel-port", "6866"));
        ports[2] = Integer.parseInt(opts.getOrDefault("data-port", "6888"));
        host = opts.getOrDefault("host", "127.0.0.1");
        fileThreshold = Integer.parseInt(opts.getOrDefault("file-threshold", "65536"));
        // The Store is built from the seed path here, before any server starts, so start() can
        // rely on it.
        store = new Store(Path.of(opts.getOrDefault("seed", "stubs/server/seed.json")));
        stickers = new File(opts.getOrDefault("stickers", "stubs/server/sticker"));
        // Left null without the option; hasBranding and updater both allow for null.
        branding = opts.containsKey("branding") ? new File(opts.get("branding")) : null;
    }

    /**
     * The printed line comes only after start() returns, so a launcher can take it as the sign
     * that all three ports listen, and read the chosen ports when 0 was given.
     */
    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args);
        server.start();
        System.out.println("chatserver login=" + server.getLoginPort() + " kernel=" + server.getKernelPort()
                + " data=" + server.getDataPort());
        System.out.flush();
    }

    public void start() throws IOException {
        // Daemon threads so the HTTP workers do not by themselves keep the JVM alive; the cached
        // pool grows with concurrent requests.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chatserver-http");
            t.setDaemon(true);
            return t;
        });
        // Both HTTP servers bind the loopback address with a backlog of 50.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        loginHttp = HttpServer.create(new InetSocketAddress(loopback, ports[0]), 50);
        // The kernel server gets this instance, so kernel code can reach the same server and its
        // store.
        kernel = new KernelServer(this, ports[1]);
        dataHttp = HttpServer.create(new InetSocketAddress(loopback, ports[2]), 50);
        // Login and data ports share the one serve handler, so either port answers every route.
        for (HttpServer http : new HttpServer[]{loginHttp, dataHttp}) {
            http.createContext("/", this::serve);
            http.setExecutor(pool);
            http.start();
        }
        // The kernel listener starts only after both HTTP servers are running.
        kernel.start();
    }

    /**
     * stop(0) closes the HTTP servers without waiting for open exchanges, and shutdownNow
     * interrupts any handler still running in the pool.
     */
    public void stop() throws IOException {
        loginHttp.stop(0);
        dataHttp.stop(0);
        kernel.stop();
        pool.shutdownNow();
    }

    /**
     * Reads the address actually bound, so with --login-port 0 this returns the port the system
     * picked.
     */
    public int getLoginPort() {
        return loginHttp.getAddress().getPort();
    }

    public int getKernelPort() {
        return kernel.port();
    }

    public int getDataPort() {
        return dataHttp.getAddress().getPort();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        // Two phases: raw byte routes answered from memory or disk, then JSON routes; any
        // RuntimeException (bad JSON, a non-numeric field) becomes a 400 JSON reply, and finally
        // always closes the exchange.
        try {
            String path = ex.getRequestURI().getPath();
            // Query parameters are decoded by query(); the JSON body is read separately.
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            // The body is read in full before routing because both the upload route and the JSON
            // routes need it.
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file = null;
            boolean raw = true;
            // The lookups run under the store lock because upload and inlineOrFile change files
            // and temps under the same lock.
            synchronized (store) {
                // Both routes key a temp file by the last path segment. Example:
                // /api/v12/login/filename/abc and /temp/abc both read temps["abc"].
                if (path.startsWith(API + "login/filename/") || path.startsWith("/temp/")) {
                    file = store.temps.get(path.substring(path.lastIndexOf('/') + 1));
                } else if (path.equals(API + "file/load") || path.equals(API + "group/avatar") && body.length == 0) {
                    file = store.files.get(fileKey(query));
                } else if (path.startsWith("/sticker/")) {
                    // substring(9) strips "/sticker/", leaving e.g. "cats.zip" or "cats/1.png".
                    file = sticker(path.substring(9));
                } else if (path.startsWith("/public/updater/")) {
                    // substring(16) strips "/public/updater/".
                    file = updater(path.substring(16));
                } else {
                    raw = false;
                }
            }
            // A raw route that finds nothing answers 404 with an empty body, not a JSON error.
            if (raw) {
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            // The upload body is binary, so it is never parsed; an empty body gives an empty
            // request, and any other body must be a JSON object or the parse throws into the 400
            // branch.
            JsonObject req = path.equals(API + "file/upload") || body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply = new JsonObject();
            // The request's action is echoed, and code starts at 200; handlers that refuse
            // overwrite code (403, 404, 409) in the JSON but still return true, so the HTTP status
            // stays 200.
            reply.addProperty("action", num(req, "action"));
            reply.addProperty("code", 200);
            boolean known;
            synchronized (store) {
                // file/upload reads the query and raw body; every other path goes through api with
                // the parsed JSON.
                known = path.equals(API + "file/upload") ? upload(query, body, reply) : api(path, req, reply);
            }
            // Only a route api does not know gives HTTP 404.
            if (!known) reply.addProperty("code", 404);
            send(ex, known ? 200 : 404, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("error", String.valueOf(e));
            send(ex, 400, error.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    /**
     * A length of -1 tells HttpServer there is no body, so empty replies send only headers;
     * otherwise the exact length is declared before writing.
     */
    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /**
     * Pairs without '=' or with an empty name are dropped and a later duplicate wins. Example:
     * "a=1&b&=2&a=3" gives {a=3}; a null query gives an empty map.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** A string field (numbers as their text), "" when absent. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing keys and JSON null both give "", so optional fields never produce null.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A numeric field sent as a number or a decimal string, 0 when absent or blank. */
    private static long num(JsonObject o, String key) {
        // Accepts 12 or "12" alike; a fractional or non-numeric value makes parseLong throw, which
        // serve turns into a 400 reply.
        String s = str(o, key).trim();
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    /**
     * True only for "1" or "true" in any case, including a JSON boolean true; "yes", "2" or an
     * absent key give false.
     */
    private static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    /**
     * Splits on '+' or ',' and skips blanks. Example: "3+5,,7" gives [3, 5, 7]; "" gives an empty
     * list; a non-numeric entry throws.
     */
    private static List<Long> uidList(String plusList) {
        List<Long> out = new ArrayList<>();
        for (String s : plusList.split("[+,]")) {
            if (!s.trim().isEmpty()) out.add(Long.parseLong(s.trim()));
        }
        return out;
    }

    /**
     * Joins in the set's iteration order. Example: {3, 5} gives "3+5"; an empty set gives "".
     */
    private static String plusList(Set<Long> uids) {
        StringBuilder sb = new StringBuilder();
        for (long uid : uids) sb.append(sb.length() == 0 ? "" : "+").append(uid);
        return sb.toString();
    }

    /**
     * Upload and file/load both key through here, so a file is read back with the same parameters
     * it was stored with. Order matters: cid wins ("102_"+cid), then ftype 101 or 102 with flagid
     * ("101_7"), else fname with ".thumbnail" when fnail=1 ("a.jpg.thumbnail").
     */
    private static String fileKey(Map<String, String> q) {
        String type = q.getOrDefault("ftype", "");
        if (q.containsKey("cid")) return "102_" + q.get("cid");
        if (type.equals("101") || type.equals("102")) return type + "_" + q.getOrDefault("flagid", "");
        return q.getOrDefault("fname", "") + ("1".equals(q.get("fnail")) ? ".thumbnail" : "");
    }

    /** Puts content into reply, or, when longer than the threshold, into a file the reply names. */
    private void inlineOrFile(JsonObject reply, JsonObject content, String modeKey, String nameKey, String sizeKey) {
        // The size tested is the UTF-8 length of the serialized content. Example with threshold
        // 65536: a 70000-byte login body is stored under a new temp name and the reply carries
        // fileMode true, fileName and fileSize 70000; the client then fetches it through the
        // login/filename route.
        byte[] bytes = content.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > fileThreshold) {
            String name = store.newTempName();
            store.temps.put(name, bytes);
            reply.addProperty(modeKey, true);
            reply.addProperty(nameKey, name);
            if (sizeKey != null) reply.addProperty(sizeKey, bytes.length);
        } else {
            // With no size key (login/fast, sync/group) the mode flag appears only in file mode;
            // otherwise it is written false, and the content's top-level keys are merged straight
            // into the reply.
            if (sizeKey != null) reply.addProperty(modeKey, false);
            for (Map.Entry<String, JsonElement> e : content.entrySet()) reply.add(e.getKey(), e.getValue());
        }
    }

    /**
     * An empty body stores nothing but still reports whether the key exists, so a zero-length
     * upload works as an existence check.
     */
    private boolean upload(Map<String, String> query, byte[] body, JsonObject reply) {
        String key = fileKey(query);
        if (body.length > 0) {
            store.files.put(key, body);
            if (query.getOrDefault("ftype", "").equals("101")) {
                // ftype 101 is keyed by an account's flagid; for a known account the avatar
                // version goes up by one and a syncType 3 attribute frame is pushed to every
                // account uid.
                Store.Account a = store.accounts.get(Long.parseLong(query.getOrDefault("flagid", "0")));
                if (a != null) {
                    a.avatarVersion++;
                    kernel.push(store.accounts.keySet(), userAttribute(a.uid, 3, 0, null));
                }
            }
        }
        // Checked after the put, so this is true for every non-empty upload.
        reply.addProperty("existed", store.files.containsKey(key));
        // The client's upload reply (TypedHandler.onResponse) looks for this marker, or "error".
        reply.addProperty("result", store.files.containsKey(key) ? "OK_GARMEFEN" : "error");
        reply.addProperty("size", store.files.containsKey(key) ? store.files.get(key).length : 0);
        return true;
    }

    /**
     * Returns false only for a path outside API or an unknown suffix; uid comes from the JSON
     * body, and me is null for an unknown uid, which each handler that needs it checks.
     */
    private boolean api(String path, JsonObject req, JsonObject reply) {
        if (!path.startsWith(API)) return false;
        long uid = num(req, "uid");
        Store.Account me = store.accounts.get(uid);
        switch (path.substring(API.length())) {
            // Hands the client the kernel and data endpoints, using the configured host and the
            // ports actually bound.
            case "test": {
                JsonObject config = new JsonObject();
                config.addProperty("ssl", 0);
                config.addProperty("run_mode", store.runMode);
                config.addProperty("kernel_addr", host);
                config.addProperty("kernel_port", getKernelPort());
                config.addProperty("data_addr", host);
                config.addProperty("data_port", getDataPort());
                reply.add("config", config);
                return true;
            }
            // The department table is written in binary and sent as base64; Arrays.copyOf keeps
            // only the bytes written, not the whole 4096-byte buffer.
            case "register/init": {
                reply.addProperty("switch", store.registerOpen);
                JsonObject config = new JsonObject();
                config.addProperty("ssl", 0);
                config.addProperty("run_mode", store.runMode);
                reply.add("config", config);
                ByteStream out = body();
                writeDepts(out);
                reply.addProperty("base64Data", Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(out.data, out.position)));
                return true;
            }
            // Result 2 covers a closed registration, a blank field or, only in run mode 0, a
            // missing or unselectable department; 99 means the account name exists; 1 means
            // created.
            case "register/new": {
                String account = str(req, "account").trim(), name = str(req, "name").trim(), pass = str(req, "password");
                long dept = num(req, "dept_id");
                reply.addProperty("account", account);
                if (!store.registerOpen || account.isEmpty() || name.isEmpty() || pass.isEmpty()
                        || store.runMode == 0 && (store.findDept(dept) == null || !store.findDept(dept).selectable)) {
                    reply.addProperty("result", 2);
                } else if (store.findAccount(account) != null) {
                    reply.addProperty("result", 99);
                } else {
                    store.addAccount(account, name, pass, store.runMode == 0 ? dept : 0);
                    reply.addProperty("result", 1);
                }
                return true;
            }
            // iLoginResult 1 for an unknown account or a wrong password; the password is compared
            // with the stored passwordMd5 ignoring case.
            case "app/login": {
                Store.Account a = store.findAccount(str(req, "account").trim());
                if (a == null || !a.passwordMd5.equalsIgnoreCase(str(req, "password"))) {
                    reply.addProperty("iLoginResult", 1);
                    return true;
                }
                reply.addProperty("iLoginResult", 0);
                JsonObject content = new JsonObject();
                content.addProperty("uid", a.uid);
                content.addProperty("account", a.account);
                content.addProperty("name", a.name);
                content.addProperty("serveridentity", store.identityOf(a));
                content.addProperty("runmode", store.runMode);
                content.addProperty("dept_id", a.dept);
                inlineOrFile(reply, content, "fileMode", "fileName", "fileSize");
                return true;
            }
            // Needs a known uid whose identity is set; otherwise code carries 20241210 in place of
            // a reply body.
            case "app/login/fast":
                if (me == null || me.identity == null) {
                    reply.addProperty("code", 20241210);
                } else {
                    // The push token is replaced only by a non-empty value.
                    if (req.has("token") && !str(req, "token").isEmpty()) me.pushToken = str(req, "token");
                    // The lower of the two client versions decides both flags. Example: attrver 5,
                    // userver 7, store.version 7 gives min 5, so both report "1" and the client
                    // refreshes.
                    long known = Math.min(num(req, "attrver"), num(req, "userver"));
                    reply.addProperty("update_relation", known == store.version ? "0" : "1");
                    reply.addProperty("update_userdata", known == store.version ? "0" : "1");
                    inlineOrFile(reply, loginFast(me, req), "file_mode", "data_filename", null);
                }
                return true;
            // The blob starts with a four-byte placeholder that is later overwritten by the length
            // of what follows it.
            case "app/login/update": {
                if (me == null) {
                    reply.addProperty("code", 404);
                    return true;
                }
                reply.addProperty("bUseSSL", false);
                JsonObject content = new JsonObject();
                ByteStream out = body();
                out.writeInt(0);
                out.writeString((short) 1, "");
                // The sticker list link points at the data port, where serve hands it to
                // sticker().
                out.writeString((short) 0, "http://" + host + ":" + getDataPort() + "/sticker/stickerlist.xml");
                out.writeString((short) 1, "");
                out.writeString((short) 1, "");
                writeDirectory(out, me);
                byte[] data = java.util.Arrays.copyOf(out.data, out.position);
                int len = data.length - 4;
                // Writes the length little-endian over the placeholder. Example: 100 bytes in all
                // gives len 96, so the first bytes become 0x60, 0, 0, 0.
                for (int i = 0; i < 4; i++) data[i] = (byte) (len >> 8 * i);
                content.addProperty("base64Data", Base64.getEncoder().encodeToString(data));
                // Both versions are the one counter login/fast compares against, so any later
                // store.version bump makes the next fast login ask for a refresh.
                content.addProperty("iAttrVer", store.version);
                content.addProperty("iUserVer", store.version);
                content.addProperty("ptlver", store.serverVersion);
                JsonArray colors = new JsonArray();
                for (Store.Account a : store.accounts.values()) {
                    // Only colors 1 to 8 are sent, each as a [uid, color] pair.
                    if (a.color >= 1 && a.color <= 8) {
                        JsonArray pair = new JsonArray();
                        pair.add(a.uid);
                        pair.add(a.color);
                        colors.add(pair);
                    }
                }
                content.add("nameColors", colors);
                content.addProperty("funcper", me.funcper);
                // Each setting is copied only when the store's settings hold it, so absent keys
                // are left out rather than sent as defaults.
                for (String key : new String[]{"bGroup", "bBroadcast", "bDisableFriend", "bGroupManager", "bFlashScreen",
                        "bGroupDeleteManagerOnly", "bMentionAllManagerOnly", "perswitch"}) {
                    if (store.settings.has(key)) content.add(key, store.settings.get(key));
                }
                inlineOrFile(reply, content, "fileMode", "fileName", "fileSize");
                return true;
            }
            case "recent/upload":
                // The whole contact array is replaced; the request is ignored without contacts or
                // for an unknown uid.
                if (me != null && req.has("contacts")) me.recents = req.getAsJsonArray("contacts");
                return true;
            case "recent/download":
                // An unknown uid gets an empty array; server_time is in seconds.
                reply.add("data", me == null ? new JsonArray() : me.recents);
                reply.addProperty("server_time", System.currentTimeMillis() / 1000);
                return true;
            case "sync/group":
                return syncGroup(uid, req, reply);
            case "user/syncmid":
                if (me != null) me.syncMid = num(req, "syncmid");
                return true;
            case "group/syncmid": {
                Store.Group g = store.groups.get(num(req, "gid"));
                // Stored only when uid is a member of an existing group.
                if (g != null && g.members.containsKey(uid)) g.syncMids.put(uid, num(req, "syncmid"));
                return true;
            }
            case "statistic/clear":
                return true;
            case "kernel/data":
                return sendData(req, reply);
            case "kernel/message/action":
                return messageAction(req, reply);
            case "sync/clear": {
                long id = num(req, "flag_id");
                // The key joins uid, "g" for flag_type 1 or "u" otherwise, and the id. Example:
                // uid 3, flag_type 1, flag_id 9 stores "3:g9" mapped to store.lastMid.
                store.cleared.put(uid + (num(req, "flag_type") == 1 ? ":g" : ":u") + id, store.lastMid);
                reply.addProperty("flag_type", num(req, "flag_type"));
                reply.addProperty("flag_id", id);
                return true;
            }
            case "sync/status/get":
                return statusGet(uid, req, reply);
            case "sync/status/detail":
                return statusDetail(uid, req, reply);
            case "view/user": {
                // The profile is the account named by flag_id; an unknown one gives code 404 with
                // flag_type and flag_id still echoed.
                Store.Account a = store.accounts.get(num(req, "flag_id"));
                reply.addProperty("flag_type", num(req, "flag_type"));
                reply.addProperty("flag_id", num(req, "flag_id"));
                if (a == null) {
                    reply.addProperty("code", 404);
                    return true;
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"sex", "job", "birth", "mobile", "extnum", "area", "email", "webs"}) {
                    // Profile fields absent from the account's info come back as "".
                    info.addProperty(key, a.info.has(key) ? a.info.get(key).getAsString() : "");
                }
                info.addProperty("name", a.name);
                info.addProperty("shows", a.sign);
                // The remark is the caller's own note about this account, "" when the caller is
                // unknown or has none.
                info.addProperty("remark", me == null ? "" : me.remarks.getOrDefault(a.uid, ""));
                reply.add("info_data", info);
                return true;
            }
            case "edit/setting":
                return editSetting(me, req, reply);
            case "edit/password":
                // Fails with result 1 for an unknown user, a wrong old password (compared ignoring
                // case) or an empty new one; the new value is stored lower-cased.
                if (me == null || !me.passwordMd5.equalsIgnoreCase(str(req, "oldpswd")) || str(req, "newpswd").isEmpty()) {
                    reply.addProperty("result", 1);
                } else {
                    me.passwordMd5 = str(req, "newpswd").toLowerCase();
                    reply.addProperty("result", 0);
                }
                return true;
            case "market/search": {
                String keyword = str(req, "keyword").trim();
                JsonObject result = new JsonObject();
                result.addProperty("uid", 0);
                result.addProperty("name", "");
                // Stops at the first match in the accounts' iteration order, skipping the caller;
                // account matches ignoring case, name must match exactly, or the uid as text. No
                // match leaves uid 0 and name "".
                for (Store.Account a : store.accounts.values()) {
                    if (a.uid != uid && (a.account.equalsIgnoreCase(keyword) || a.name.equals(keyword)
                            || String.valueOf(a.uid).equals(keyword))) {
                        result.addProperty("uid", a.uid);
                        result.addProperty("name", a.name);
                        break;
                    }
                }
                reply.add("result", result);
                return true;
            }
            case "market/request":
                return friendRequest(me, req, reply);
            case "market/response":
                return friendResponse(req, reply);
            case "market/delete": {
                long friend = num(req, "friend");
                // Both sides drop each other and store.version goes up, so the next fast login
                // reports an update; friend is echoed even when nothing changed.
                if (me != null && store.accounts.containsKey(friend)) {
                    me.friends.remove(friend);
                    store.accounts.get(friend).friends.remove(uid);
                    store.version++;
                }
                reply.addProperty("friend", friend);
                return true;
            }
            case "group/create": {
                long root = num(req, "root_uid");
                String name = str(req, "group_name").trim();
                // Needs an existing root account and a non-blank name, else code 403.
                if (!store.accounts.containsKey(root) || name.isEmpty()) {
                    reply.addProperty("code", 403);
                    return true;
                }
                Store.Group g = store.createGroup(root, name, uidList(str(req, "group_member")));
                reply.addProperty("gid", g.gid);
                reply.addProperty("root_uid", root);
                reply.addProperty("group_name", g.name);
                // The member list echoed is the one the store built, not the raw request list.
                reply.addProperty("group_member", plusList(g.members.keySet()));
                return true;
            }
            case "group/avatar": {
                Store.Group g = store.groups.get(num(req, "group_gid"));
                if (g == null) {
                    reply.addProperty("code", 404);
                } else {
                    // With a JSON body this route only records the member string; the same path
                    // with an empty body was served as a file in serve.
                    g.avatarMembers = str(req, "group_member");
                    reply.addProperty("group_gid", g.gid);
                }
                return true;
            }
            case "group/adduser":
            case "group/deluser":
                return groupMembers(path.endsWith("adduser"), req, reply);
            case "group/dismiss": {
                // The owner removes the club; the other members are told (ESG_DISMISS).
                Store.Group g = store.groups.get(num(req, "gid"));
                reply.addProperty("gid", num(req, "gid"));
                if (g == null || g.owner != uid) {
                    reply.addProperty("code", 403);
                    return true;
                }
                // The group leaves the store first; the owner is then taken out of the local
                // member map so the dismiss event goes only to the other members.
                store.groups.remove(g.gid);
                store.version++;
                g.members.remove(uid);
                kernel.push(g.members.keySet(), groupEvent(g, uid, 3));
                return true;
            }
            case "group/general":
                return groupGeneral(uid, req, reply);
            case "group/member":
                return groupMember(uid, req, reply);
            case "group/setmanager": {
                Store.Group g = store.groups.get(num(req, "gid"));
                long target = num(req, "target_uid");
                // Only the owner may change managers, and only for a current member.
                if (g == null || g.owner != uid || !g.members.containsKey(target)) {
                    reply.addProperty("code", 403);
                    reply.addProperty("error", "no permission");
                    return true;
                }
                if (flag(req, "manager")) g.managers.add(target);
                else g.managers.remove(target);
                reply.addProperty("gid", g.gid);
                reply.add("managers", uidArray(g.managers));
                return true;
            }
            case "group/manageable": {
                // The groups uid manages that target_uid (a contact) is not yet a member of.
                long target = num(req, "target_uid");
                JsonArray gids = new JsonArray();
                for (Store.Group g : store.groups.values()) {
                    // A group is listed when store.canManage admits uid for it and target_uid is
                    // not already a member.
                    if (store.canManage(g, uid) && !g.members.containsKey(target)) gids.add(g.gid);
                }
                reply.addProperty("target_uid", target);
                reply.add("groups", gids);
                return true;
            }
            case "app/token/update":
            case "app/token/delete":
                // Update stores the sent token, even an empty one; delete clears it.
                if (me != null) me.pushToken = path.endsWith("update") ? str(req, "token") : "";
                return true;
            default:
                return false;
        }
    }

    /** Whether the branding folder holds files: the kernel login then answers 5, and the client fetches them. */
    boolean hasBranding() {
        // Only regular files count, so a folder holding only subfolders, a missing folder or no
        // --branding all give false.
        File[] files = branding == null ? null : branding.listFiles(File::isFile);
        return files != null && files.length > 0;
    }

    /** A file of /public/updater/: branding/NAME from the branding folder, else from stubs/server/updater; null when absent. */
    private byte[] updater(String name) throws IOException {
        // A name under "branding/" (9 characters) reads from the branding folder, anything else
        // from stubs/server/updater; names with another '/' are refused. Example:
        // "branding/logo.png" reads logo.png from the branding folder, "a/b" gives null.
        File dir = name.startsWith("branding/") ? branding : new File("stubs/server/updater");
        name = name.startsWith("branding/") ? name.substring(9) : name;
        File file = dir == null || name.contains("/") ? null : new File(dir, name);
        return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * The sticker packs, one folder of pictures each under the sticker folder: "stickerlist.xml"
     * lists them as AppUtils.parseStickers reads it (the first picture is the thumbnail),
     * "<pack>.zip" holds the folder as "<pack>/...", "<pack>/<picture>" is one picture; else null.
     */
    private byte[] sticker(String name) throws IOException {
        String base = "http://" + host + ":" + getDataPort() + "/sticker/";
        // Pack folders are listed and sorted on every call, so pack ids (index plus one) follow
        // name order. Example: packs "cats" and "dogs" get ids 1 and 2.
        File[] packs = stickers.listFiles(File::isDirectory);
        packs = packs == null ? new File[0] : packs;
        Arrays.sort(packs);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<stickerlist>\n");
        for (int i = 0; i < packs.length; i++) {
            File[] pictures = packs[i].listFiles(File::isFile);
            // Pictures are sorted so the thumbnail, the first picture, is the same on every
            // request.
            Arrays.sort(pictures);
            String pack = packs[i].getName();
            // A zip or single-picture request returns as soon as its pack is reached; the list is
            // built only while scanning.
            if (name.equals(pack + ".zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The zip is closed by try-with-resources before toByteArray, so its central
                // directory is written into the bytes returned.
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(pack + "/"));
                    for (File picture : pictures) {
                        zip.putNextEntry(new ZipEntry(pack + "/" + picture.getName()));
                        zip.write(Files.readAllBytes(picture.toPath()));
                    }
                }
                return bytes.toByteArray();
            }
            // The part after "<pack>/" is resolved inside that pack folder and served only when it
            // is a file.
            if (name.startsWith(pack + "/") && new File(packs[i], name.substring(pack.length() + 1)).isFile()) {
                return Files.readAllBytes(new File(packs[i], name.substring(pack.length() + 1)).toPath());
            }
            xml.append("<sticker id=\"").append(i + 1).append("\"><name>").append(pack).append("</name><extra>")
                    .append(pictures.length).append(" stickers</extra><count>").append(pictures.length)
                    .append("</count><link>").append(base).append(pack).append(".zip</link><thumbnail>").append(base)
                    .append(pack).append('/').append(pictures[0].getName()).append("</thumbnail></sticker>\n");
        }
        // Any name that matched neither a pack nor the list gives null, which serve answers with
        // 404.
        return name.equals("stickerlist.xml") ? xml.append("</stickerlist>\n").toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /**
     * A fresh ByteStream over a 4096-byte array; callers copy out only data up to position.
     */
    private static ByteStream body() {
        return new ByteStream(new byte[4096], 4096);
    }

    private static JsonArray uidArray(Set<Long> uids) {
        JsonArray out = new JsonArray();
        for (long uid : uids) out.add(uid);
        return out;
    }

    /** u16 n + n x (i32 id, i32 parent, string(1) name, u16 level, i8 selectable). */
    private void writeDepts(ByteStream out) {
        // The count is written as an unsigned short ahead of the entries, the layout register/init
        // and login/update share.
        out.writeUnsignedShort(store.depts.size());
        for (Store.Dept d : store.depts) {
            out.writeInt(d.id);
            out.writeInt(d.parent);
            out.writeString((short) 1, d.name);
            out.writeUnsignedShort(d.level);
            out.writeUnsignedByte(d.selectable ? 1 : 0);
        }
    }

    /**
     * The directory after the four file names of login/update: departments (as register/init;
     * none in run mode 1), users (all, or in run mode 1 oneself and one's friends:
     * u16 n + n x (i32 uid, i32 dept, string(1) name, string(1) sign, i8 online, i8 friend,
     * u16 avatar version)) and one's groups (u16 n + n x (i32 gid, i32 owner, string(1) name,
     * string(1) show, i64 firstmid)).
     */
    private void writeDirectory(ByteStream out, Store.Account me) {
        // In other run modes an empty department count keeps the layout the client reads.
        if (store.runMode == 0) writeDepts(out);
        else out.writeUnsignedShort(0);
        List<Store.Account> users = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            // Run mode 0 lists every account; other modes list only the caller and the caller's
            // friends.
            if (store.runMode == 0 || a == me || me.friends.contains(a.uid)) users.add(a);
        }
        out.writeUnsignedShort(users.size());
        for (Store.Account a : users) {
            // uid and department are written as 32-bit values through an int cast.
            out.writeInt((int) a.uid);
            out.writeInt((int) a.dept);
            out.writeString((short) 1, a.name);
            out.writeString((short) 1, a.sign);
            out.writeUnsignedByte(kernel.online(a.uid) ? 1 : 0);
            out.writeUnsignedByte(me.friends.contains(a.uid) ? 1 : 0);
            out.writeUnsignedShort(a.avatarVersion);
        }
        List<Store.Group> mine = new ArrayList<>();
        for (Store.Group g : store.groups.values()) {
            if (g.members.containsKey(me.uid)) mine.add(g);
        }
        out.writeUnsignedShort(mine.size());
        for (Store.Group g : mine) {
            out.writeInt((int) g.gid);
            out.writeInt((int) g.owner);
            out.writeString((short) 1, g.name);
            out.writeString((short) 1, g.show);
            // The first mid sent is the value stored for the caller in the group's member map,
            // which groupMembers sets to store.lastMid on joining.
            out.writeLong(g.members.get(me.uid));
        }
    }

    /**
     * One message as the client sees it; recv_post is the server mid for group messages, and for
     * direct ones the sender sees recvPost and the receiver sendPost.
     */
    private JsonObject messageJson(Store.Message m, long uid) {
        JsonObject o = new JsonObject();
        o.addProperty("server_mid", m.serverMid);
        o.addProperty("send_uid", m.sendUid);
        o.addProperty("post_mid", m.postFor(uid));
        o.addProperty("recv_uid", m.recvUid);
        o.addProperty("recv_post", m.gid > 0 ? m.serverMid : uid == m.sendUid ? m.recvPost : m.sendPost);
        o.addProperty("content", m.content);
        o.addProperty("send_time", m.sendTime);
        o.addProperty("ref_mid", m.refMid);
        o.addProperty("status", m.flags);
        return o;
    }

    /**
     * An action record for the sync lists of login/fast and sync/group.
     */
    private static JsonObject actionJson(Store.Action a) {
        JsonObject o = new JsonObject();
        o.addProperty("hid", a.hid);
        o.addProperty("post_mid", a.postMid);
        o.addProperty("status", a.status);
        o.addProperty("content", a.content);
        return o;
    }

    /**
     * Collects, for the caller, direct messages newer than local_postmid, the caller's direct
     * actions newer than local_hid, unread counts per sender and per group, the state of every
     * account and pending friend requests.
     */
    private JsonObject loginFast(Store.Account me, JsonObject req) {
        long localMid = num(req, "local_postmid"), localHid = num(req, "local_hid");
        JsonArray list = new JsonArray(), actions = new JsonArray();
        JsonObject userStats = new JsonObject(), groupStats = new JsonObject();
        for (Store.Message m : store.messages) {
            if (m.gid == 0 && m.serverMid > localMid && store.visible(me.uid, m)) {
                list.add(messageJson(m, me.uid));
                // Only messages received from others count as unread; the caller's own sends are
                // listed but not counted.
                if (m.recvUid == me.uid && m.sendUid != me.uid) {
                    String key = String.valueOf(m.sendUid);
                    JsonObject stat = userStats.has(key) ? userStats.getAsJsonObject(key) : new JsonObject();
                    // The stat object is reused per sender key. Example: two messages from uid 5
                    // give {"5": {"count": 2}}.
                    stat.addProperty("count", stat.has("count") ? stat.get("count").getAsInt() + 1 : 1);
                    userStats.add(key, stat);
                }
            }
        }
        for (Store.Action a : store.actions) {
            if (a.gid == 0 && a.uid == me.uid && a.hid > localHid) actions.add(actionJson(a));
        }
        Map<Long, Long> lastMids = new HashMap<>();
        // Groups the client did not list count from mid 0, so every visible message from others in
        // them counts.
        if (req.has("gid_list")) {
            for (JsonElement e : req.getAsJsonArray("gid_list")) {
                lastMids.put(num(e.getAsJsonObject(), "gid"), num(e.getAsJsonObject(), "last_mid"));
            }
        }
        for (Store.Group g : store.groups.values()) {
            if (!g.members.containsKey(me.uid)) continue;
            long last = lastMids.getOrDefault(g.gid, 0L);
            int count = 0;
            boolean mention = false;
            for (Store.Message m : store.messages) {
                if (m.gid == g.gid && m.serverMid > last && m.sendUid != me.uid && store.visible(me.uid, m)) {
                    count++;
                    // The mention flag is set when any entry is "all" (any case) or the caller's
                    // uid. Example: "5+all" sets it for everyone; an empty mentions string never
                    // does.
                    for (String s : m.mentions.split("[+,]")) {
                        mention |= s.trim().equalsIgnoreCase("all") || s.trim().equals(String.valueOf(me.uid));
                    }
                }
            }
            // Groups with nothing unread are left out of the stats.
            if (count > 0) {
                JsonObject stat = new JsonObject();
                stat.addProperty("count", count);
                stat.addProperty("mention", mention);
                groupStats.add(String.valueOf(g.gid), stat);
            }
        }
        JsonObject messages = new JsonObject();
        messages.add("message_list", list);
        messages.add("action_list", actions);
        JsonArray states = new JsonArray();
        for (Store.Account a : store.accounts.values()) {
            JsonObject s = new JsonObject();
            s.addProperty("uid", a.uid);
            s.addProperty("aver", a.avatarVersion);
            // Online accounts get state 1, all others 7.
            s.addProperty("state", kernel.online(a.uid) ? 1 : 7);
            states.add(s);
        }
        JsonObject stateBlock = new JsonObject();
        stateBlock.addProperty("code", 201);
        stateBlock.add("states", states);
        JsonObject statistics = new JsonObject();
        statistics.add("user_message_stat_list", userStats);
        statistics.add("group_message_stat_list", groupStats);
        JsonArray events = new JsonArray();
        for (Store.Request r : store.requests) {
            // Only requests addressed to the caller are sent.
            if (r.to == me.uid) events.add(requestJson(r));
        }
        JsonObject social = new JsonObject();
        social.addProperty("count", events.size());
        social.add("events", events);
        JsonObject content = new JsonObject();
        content.add("messages", messages);
        content.add("states", stateBlock);
        content.add("statistics", statistics);
        content.add("social_list", social);
        return content;
    }

    /**
     * Ids and time go out as strings, not numbers.
     */
    private static JsonObject requestJson(Store.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("iid", String.valueOf(r.iid));
        o.addProperty("ruid", String.valueOf(r.from));
        o.addProperty("rname", r.name);
        o.addProperty("rmessage", r.message);
        o.addProperty("evtm", String.valueOf(r.time));
        return o;
    }

    /**
     * The group counterpart of the direct part of loginFast: only members get messages newer than
     * local_postmid and their own actions newer than local_hid for this group.
     */
    private boolean syncGroup(long uid, JsonObject req, JsonObject reply) {
        Store.Group g = store.groups.get(num(req, "flag_id"));
        if (g == null || !g.members.containsKey(uid)) {
            reply.addProperty("code", 403);
            return true;
        }
        long localMid = num(req, "local_postmid"), localHid = num(req, "local_hid");
        JsonArray list = new JsonArray(), actions = new JsonArray();
        for (Store.Message m : store.messages) {
            if (m.gid == g.gid && m.serverMid > localMid && store.visible(uid, m)) list.add(messageJson(m, uid));
        }
        for (Store.Action a : store.actions) {
            if (a.gid == g.gid && a.uid == uid && a.hid > localHid) actions.add(actionJson(a));
        }
        JsonObject content = new JsonObject();
        content.add("message_list", list);
        content.add("action_list", actions);
        inlineOrFile(reply, content, "file_mode", "data_filename", null);
        // Added after inlineOrFile so flag_id is present in both inline and file mode.
        reply.addProperty("flag_id", g.gid);
        return true;
    }

    /**
     * Stores a message and pushes it to the other parties; the sender gets server_mid and post
     * numbers in the reply, not a push.
     */
    private boolean sendData(JsonObject req, JsonObject reply) {
        long sender = num(req, "send_uid"), gid = num(req, "group_gid"), recv = num(req, "recv_uid");
        reply.addProperty("client_mid", str(req, "client_mid"));
        reply.addProperty("group_gid", gid);
        reply.addProperty("recv_uid", recv);
        reply.addProperty("send_uid", sender);
        Set<Long> to = new LinkedHashSet<>();
        if (gid > 0) {
            Store.Group g = store.groups.get(gid);
            // Group sends need membership; when banSpeak is on, only senders store.canManage
            // admits may speak. Refusals carry a reason text.
            if (g == null || !g.members.containsKey(sender)) {
                reply.addProperty("code", 403);
                reply.addProperty("reason", "not_member");
                return true;
            }
            if (g.banSpeak && !store.canManage(g, sender)) {
                reply.addProperty("code", 403);
                reply.addProperty("reason", "ban_speak");
                return true;
            }
            to.addAll(g.members.keySet());
        } else {
            // Direct sends need both sender and receiver to be accounts.
            if (!store.accounts.containsKey(sender) || !store.accounts.containsKey(recv)) {
                reply.addProperty("code", 404);
                return true;
            }
            to.add(recv);
        }
        // Removing the sender also means a message to oneself is pushed to nobody.
        to.remove(sender);
        Store.Message m = store.addMessage(gid, sender, recv, num(req, "ref_mid"), str(req, "content"), str(req, "mention_uids"));
        m.clientMid = num(req, "client_mid");
        m.dataAction = str(req, "data_action");
        reply.addProperty("server_mid", m.serverMid);
        reply.addProperty("send_post", m.sendPost);
        reply.addProperty("recv_post", m.recvPost);
        // Capacity allows 3 bytes per char, the most one UTF-16 char can take in UTF-8, plus room
        // for the fixed fields.
        ByteStream out = new ByteStream(KernelServer.MESSAGE, 128 + m.content.length() * 3);
        out.writeUnsignedShort(200);
        out.writeInt((int) sender);
        out.writeInt((int) gid);
        out.writeInt((int) sender);
        out.writeInt((int) recv);
        out.writeLong(m.refMid);
        out.writeLong(m.serverMid);
        out.writeLong(m.sendTime);
        out.writeInt((int) m.sendPost);
        out.writeInt((int) m.recvPost);
        out.writeString((short) 0, m.content);
        // Mentions follow the content only for group messages that have them.
        if (gid > 0 && !m.mentions.isEmpty()) out.writeString((short) 0, m.mentions);
        kernel.push(to, out);
        return true;
    }

    /** sync_status 64 revokes, 256 deletes; a group owner or manager may delete others' messages. */
    private boolean messageAction(JsonObject req, JsonObject reply) {
        // Only a party to the message may act; an unknown message or an outsider gets 404.
        long actor = num(req, "user_uid");
        Store.Message m = store.byMid.get(num(req, "server_mid"));
        int status = (int) num(req, "sync_status");
        if (m == null || !store.partiesOf(m).contains(actor)) {
            reply.addProperty("code", 404);
            return true;
        }
        Store.Group g = m.gid > 0 ? store.groups.get(m.gid) : null;
        // In a group, acting on someone else's message is a manager action and is allowed only for
        // a delete (bit 256) by someone store.canManage admits.
        boolean byManager = g != null && actor != m.sendUid;
        if (byManager && !((status & 256) != 0 && store.canManage(g, actor))) {
            reply.addProperty("code", 403);
            return true;
        }
        // A manager action always records the text "mgrdel:<actor>" with flags forced to 256,
        // whatever else the request asked.
        String text = byManager ? "mgrdel:" + actor : str(req, "content");
        int flags = byManager ? 256 : status;
        long now = System.currentTimeMillis() / 1000;
        // The revoke and delete times are set from the request bits even when only the actor's own
        // view changes.
        if ((status & 64) != 0) m.revokedTime = now;
        if ((status & 256) != 0) m.deletedTime = now;
        boolean otherSide = flag(req, "other_side");
        Set<Long> to = new LinkedHashSet<>();
        // With other_side (or a manager action) every party gets an action and the message's own
        // flags change; otherwise only the actor gets an action and the message flags stay as they
        // were. Example: a sender revoking with status 64 and other_side 1 sets bit 64 and
        // notifies all parties.
        if (otherSide || byManager) to.addAll(store.partiesOf(m));
        to.add(actor);
        if (otherSide || byManager) m.flags |= flags;
        for (long uid : to) store.addAction(uid, m, flags, text);
        ByteStream out = new ByteStream(KernelServer.MESSAGE_FLAGS, 128 + text.length() * 3);
        out.writeUnsignedShort(200);
        out.writeInt((int) actor);
        out.writeInt((int) m.gid);
        out.writeLong(m.serverMid);
        out.writeInt((int) m.sendUid);
        out.writeInt((int) m.recvUid);
        out.writeInt((int) m.sendPost);
        out.writeInt((int) m.recvPost);
        out.writeInt(flags);
        out.writeUnsignedByte(otherSide ? 1 : 0);
        out.writeString((short) 0, text);
        kernel.push(to, out);
        reply.addProperty("server_mid", m.serverMid);
        return true;
    }

    /**
     * Each mid string must parse as a long or the request fails with 400; mids for unknown
     * messages or ones the caller is not party to are skipped, so mids and statuses stay aligned.
     */
    private boolean statusGet(long uid, JsonObject req, JsonObject reply) {
        JsonArray mids = new JsonArray(), statuses = new JsonArray();
        if (req.has("mids")) {
            for (JsonElement e : req.getAsJsonArray("mids")) {
                Store.Message m = store.byMid.get(Long.parseLong(e.getAsString()));
                if (m == null || !store.partiesOf(m).contains(uid)) continue;
                int best = 0;
                // The highest receipt value across readers is reported. Example: receipts {5: 16,
                // 6: 32} give "32".
                for (int s : m.receipts.values()) best = Math.max(best, s);
                mids.add(String.valueOf(m.serverMid));
                statuses.add(String.valueOf(best));
            }
        }
        reply.addProperty("flag_type", num(req, "flag_type"));
        reply.addProperty("flag_id", num(req, "flag_id"));
        reply.add("mids", mids);
        reply.add("statuses", statuses);
        return true;
    }

    private boolean statusDetail(long uid, JsonObject req, JsonObject reply) {
        Store.Message m = store.byMid.get(num(req, "mid"));
        // The four ids are echoed as numbers before the permission check, so a 404 reply still
        // carries them.
        for (String key : new String[]{"flag_type", "flag_id", "recv_uid", "mid"}) reply.addProperty(key, num(req, key));
        reply.addProperty("groupmember", flag(req, "groupmember"));
        if (m == null || !store.partiesOf(m).contains(uid)) {
            reply.addProperty("code", 404);
            return true;
        }
        // For a group the reader is the requested recv_uid, where 0 means all members; for a
        // direct message it is always the receiver.
        long reader = m.gid > 0 ? num(req, "recv_uid") : m.recvUid;
        int best = 0;
        JsonArray readers = new JsonArray();
        for (long member : store.partiesOf(m)) {
            if (member == m.sendUid) continue;
            int s = m.receipts.getOrDefault(member, 0);
            if (reader == 0 || reader == member) best = Math.max(best, s);
            // Every party but the sender is listed, with ":1" appended when its receipt value is
            // 32 or more. Example: receipts {2: 32, 3: 16} give ["2:1", "3"].
            readers.add(s >= 32 ? member + ":1" : String.valueOf(member));
        }
        reply.addProperty("sent_time", String.valueOf(m.sendTime));
        // Delivery and read times are reported only for a single reader, never for the all-members
        // case.
        Long delivered = reader == 0 ? null : m.deliveredAt.get(reader), read = reader == 0 ? null : m.readAt.get(reader);
        if (delivered != null) reply.addProperty("delivered_time", String.valueOf(delivered));
        if (read != null) reply.addProperty("read_time", String.valueOf(read));
        if (m.revokedTime > 0) reply.addProperty("revoked_time", String.valueOf(m.revokedTime));
        if (m.deletedTime > 0) reply.addProperty("deleted_time", String.valueOf(m.deletedTime));
        reply.addProperty("status", best);
        reply.add("read_users", readers);
        return true;
    }

    /** EditType codes 101..110 on a user (flag_type 0) or a group (flag_type 1). */
    private boolean editSetting(Store.Account me, JsonObject req, JsonObject reply) {
        // Everything is echoed first so error replies carry it too.
        int type = (int) num(req, "type");
        long id = num(req, "flag_id");
        String value = str(req, "value");
        reply.addProperty("action", type);
        reply.addProperty("type", type);
        reply.addProperty("flag_type", num(req, "flag_type"));
        reply.addProperty("flag_id", id);
        reply.addProperty("value", value);
        if (me == null) {
            reply.addProperty("code", 403);
            return true;
        }
        Store.Group g = store.groups.get(id);
        // Types 104 and up need membership of the group named by flag_id, and all but 106 and 107
        // also need store.canManage; the group lookup is made for user types too but not used
        // there.
        if (type >= 104 && (g == null || !g.members.containsKey(me.uid)
                || type != 106 && type != 107 && !store.canManage(g, me.uid))) {
            reply.addProperty("code", 403);
            return true;
        }
        switch (type) {
            case 101:
                // A blank name is refused; the stored name is trimmed, then pushed as syncType 1
                // to every account.
                if (value.trim().isEmpty()) {
                    reply.addProperty("code", 403);
                    return true;
                }
                me.name = value.trim();
                kernel.push(store.accounts.keySet(), userAttribute(me.uid, 1, 0, me.name));
                break;
            case 102:
                me.sign = value;
                kernel.push(store.accounts.keySet(), userAttribute(me.uid, 2, 0, me.sign));
                break;
            case 103:
                // The remark is keyed by flag_id, here the other user's uid.
                me.remarks.put(id, value);
                break;
            case 104:
                g.name = value;
                break;
            case 105:
                g.show = value;
                break;
            case 106:
                g.remarks.put(me.uid, value);
                break;
            case 107:
                g.nicknames.put(me.uid, value);
                break;
            case 108:
                g.banSpeak = flag(req, "value");
                break;
            case 109:
                g.hideMember = flag(req, "value");
                break;
            case 110:
                g.banFriend = flag(req, "value");
                break;
            // Any other type answers 404 without touching the version.
            default:
                reply.addProperty("code", 404);
                return true;
        }
        // Every successful edit bumps the version, so the next fast login asks for a refresh.
        store.version++;
        return true;
    }

    /** 20230606: SyncType code (1 name, 2 sign, 3 avatar) for uid, with its text when given. */
    private static ByteStream userAttribute(long uid, int syncType, int value, String text) {
        // The fixed fields are zero; text is appended only when given, so an avatar change (null
        // text) carries just the sync type.
        ByteStream out = new ByteStream(20230606, 128 + (text == null ? 0 : text.length() * 3));
        out.writeUnsignedShort(200);
        out.writeInt((int) uid);
        out.writeInt(0);
        out.writeInt(0);
        out.writeUnsignedByte(0);
        out.writeUnsignedShort(0);
        out.writeUnsignedByte(syncType);
        out.writeUnsignedByte(value);
        out.writeString((short) 0, "");
        out.writeString((short) 0, "");
        if (text != null) out.writeString((short) 1, text);
        return out;
    }

    /**
     * Sends a friend request to answer_uid; an unknown caller or target, or oneself, gets 404.
     */
    private boolean friendRequest(Store.Account me, JsonObject req, JsonObject reply) {
        long to = num(req, "answer_uid");
        if (me == null || !store.accounts.containsKey(to) || to == me.uid) {
            reply.addProperty("code", 404);
            return true;
        }
        // A new request replaces any pending one from the same caller to the same target.
        store.requests.removeIf(r -> r.from == me.uid && r.to == to);
        Store.Request r = new Store.Request();
        r.iid = ++store.lastIid;
        r.from = me.uid;
        r.to = to;
        // The request name falls back to the caller's account name when none is sent.
        r.name = str(req, "request_name").isEmpty() ? me.name : str(req, "request_name");
        r.message = str(req, "request_message");
        r.time = System.currentTimeMillis() / 1000;
        store.requests.add(r);
        ByteStream out = new ByteStream(KernelServer.FRIEND_REQUEST, 128 + (r.name.length() + r.message.length()) * 3);
        out.writeUnsignedShort(200);
        out.writeInt((int) me.uid);
        out.writeInt((int) r.iid);
        out.writeInt((int) to);
        out.writeInt((int) me.uid);
        out.writeString((short) 1, r.name);
        out.writeString((short) 1, r.message);
        // Only the target is told; the sender gets the new iid in the reply.
        kernel.push(List.of(to), out);
        reply.addProperty("iid", r.iid);
        reply.addProperty("answer_uid", to);
        return true;
    }

    /** auid answers the request of ruid; allow "1" makes them friends and tells both. */
    private boolean friendResponse(JsonObject req, JsonObject reply) {
        long ruid = num(req, "ruid"), auid = num(req, "auid");
        boolean allow = flag(req, "allow");
        // The pending request is removed whether allowed or refused; with no such request the
        // reply is 404 and nothing else changes.
        boolean had = store.requests.removeIf(r -> r.from == ruid && r.to == auid);
        reply.addProperty("ruid", ruid);
        if (!had || !store.accounts.containsKey(ruid) || !store.accounts.containsKey(auid)) {
            reply.addProperty("code", 404);
            return true;
        }
        reply.addProperty("rstate", allow ? 1 : 2);
        if (allow) {
            store.befriend(ruid, auid);
            // Each side is told with the other as the new friend.
            kernel.push(List.of(ruid), friendAdded(auid, ruid));
            kernel.push(List.of(auid), friendAdded(ruid, auid));
        }
        return true;
    }

    /**
     * A frame telling to that friend is now a friend, with friend's online state and name.
     */
    private ByteStream friendAdded(long friend, long to) {
        String name = store.nameOf(friend);
        ByteStream out = new ByteStream(KernelServer.FRIEND_ADDED, 64 + name.length() * 3);
        out.writeUnsignedShort(200);
        out.writeInt((int) to);
        out.writeInt(0);
        out.writeInt((int) friend);
        out.writeUnsignedByte(kernel.online(friend) ? 1 : 0);
        out.writeUnsignedByte(1);
        out.writeString((short) 1, name);
        return out;
    }

    /** A 20230607 group event of type from actor, headed as the clients send them, with no member list. */
    private static ByteStream groupEvent(Store.Group g, long actor, int type) {
        ByteStream out = new ByteStream(KernelServer.GROUP_EVENT, 64 + g.name.length() * 3);
        out.writeUnsignedShort(200);
        out.writeInt((int) actor);
        out.writeInt((int) g.gid);
        out.writeInt((int) g.owner);
        out.writeLong(0);
        out.writeString((short) 1, g.name);
        out.writeUnsignedByte(type);
        return out;
    }

    /** adduser: any member adds; deluser: owner or manager removes others, anyone removes oneself. */
    private boolean groupMembers(boolean add, JsonObject req, JsonObject reply) {
        Store.Group g = store.groups.get(num(req, "gid"));
        long actor = num(req, "root_uid");
        List<Long> uids = uidList(str(req, "group_member"));
        reply.addProperty("gid", num(req, "gid"));
        if (g == null || !g.members.containsKey(actor)
                || !add && !store.canManage(g, actor) && !(uids.size() == 1 && uids.get(0) == actor)) {
            reply.addProperty("code", 403);
            return true;
        }
        Set<Long> changed = new LinkedHashSet<>();
        for (long uid : uids) {
            // Adds take only existing accounts not yet members; removals take current members, and
            // the owner only when the owner removes himself.
            if (add && store.accounts.containsKey(uid) && !g.members.containsKey(uid)) changed.add(uid);
            if (!add && g.members.containsKey(uid) && (uid != g.owner || uid == actor)) changed.add(uid);
        }
        // The size limit is checked before any change, so a refused add leaves the group
        // untouched. Example: 9 members plus 2 new with groupMax 10 gives 409.
        if (add && g.members.size() + changed.size() > store.groupMax) {
            reply.addProperty("code", 409);
            return true;
        }
        for (long uid : changed) {
            // A new member's first mid is store.lastMid, so earlier group messages sit before it.
            if (add) g.members.put(uid, store.lastMid);
            else {
                g.members.remove(uid);
                // A removed member also loses manager status.
                g.managers.remove(uid);
            }
        }
        // The empty check comes first because picking an owner from an empty group would fail. The
        // new owner is the first manager in set order, else the first member in map order.
        // Example: members {1 owner, 2, 3}, managers {3}, owner 1 leaving makes 3 the owner.
        if (!add && changed.contains(g.owner) && !g.members.isEmpty()) {
            g.owner = g.managers.isEmpty() ? g.members.keySet().iterator().next() : g.managers.iterator().next();
            ByteStream out = new ByteStream(KernelServer.GROUP_OWNER, 64);
            out.writeUnsignedShort(200);
            out.writeInt((int) actor);
            out.writeInt((int) g.gid);
            out.writeInt(0);
            out.writeInt((int) g.owner);
            kernel.push(g.members.keySet(), out);
        }
        // An emptied group is dropped from the store; the pushes after this reach the remaining
        // members only.
        if (g.members.isEmpty()) store.groups.remove(g.gid);
        // One leaving by oneself: the rest are told (ESG_QUIT).
        if (!add && changed.contains(actor)) kernel.push(g.members.keySet(), groupEvent(g, actor, 4));
        store.version++;
        // firstmid is the store's current last mid, the value just given to any added members.
        reply.addProperty("firstmid", store.lastMid);
        reply.addProperty("group_name", g.name);
        reply.addProperty("group_member", plusList(changed));
        return true;
    }

    /**
     * Only members get the summary; my_type is 1 only for managers, so an owner not in managers
     * reads 0.
     */
    private boolean groupGeneral(long uid, JsonObject req, JsonObject reply) {
        Store.Group g = store.groups.get(num(req, "gid"));
        if (g == null || !g.members.containsKey(uid)) {
            reply.addProperty("code", 403);
            reply.addProperty("gid", num(req, "gid"));
            return true;
        }
        reply.addProperty("gid", g.gid);
        reply.addProperty("group_name", g.name);
        reply.addProperty("group_show", g.show);
        reply.addProperty("group_remark", g.remarks.getOrDefault(uid, ""));
        reply.addProperty("member_count", g.members.size());
        reply.addProperty("my_nickname", g.nicknames.getOrDefault(uid, ""));
        reply.addProperty("ban_speak", g.banSpeak ? 1 : 0);
        reply.addProperty("hide_member", g.hideMember ? 1 : 0);
        reply.addProperty("ban_friend", g.banFriend ? 1 : 0);
        reply.add("managers", uidArray(g.managers));
        reply.addProperty("my_type", g.managers.contains(uid) ? 1 : 0);
        reply.addProperty("root_uid", g.owner);
        return true;
    }

    /**
     * Members come in the member map's order; user_state is 1 online and 0 otherwise, not the 1/7
     * of login/fast.
     */
    private boolean groupMember(long uid, JsonObject req, JsonObject reply) {
        Store.Group g = store.groups.get(num(req, "gid"));
        reply.addProperty("gid", num(req, "gid"));
        if (g == null || !g.members.containsKey(uid)) {
            reply.addProperty("code", 403);
            return true;
        }
        JsonArray list = new JsonArray();
        for (long member : g.members.keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", member);
            o.addProperty("type", g.managers.contains(member) ? 1 : 0);
            o.addProperty("nickname", g.nicknames.getOrDefault(member, ""));
            o.addProperty("name", store.nameOf(member));
            o.addProperty("user_state", kernel.online(member) ? 1 : 0);
            list.add(o);
        }
        reply.add("group_member", list);
        return true;
    }
}
