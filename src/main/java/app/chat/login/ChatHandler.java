package app.chat.login;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import app.chat.net.ResponseCallback;
import app.packet.ByteStream;
import com.garmefen.garmefen.AppMain;
import transition.ConfigStore;
import util.ViewUtils;

/**
 * Login data: the account login reply (handleLoginResponse) and the directory that follows the
 * file names in the login/update binary (departments, users, groups), written to the user's
 * tables. As a ResponseCallback (kind 9, the user screen's client) it reports a refused or failed
 * request.
 */
public final class ChatHandler implements ResponseCallback {
    public static String funcPermissions = "";
    public static String deptPermissions = "";
    public static String userPermissions = "";
    public static boolean permissionSwitch;

    public final int kind;

    public ChatHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data.optInt("code", 0) != 200) {
            Log.e("net_user", "request " + data.optInt("action", -1) + " refused: " + data);
        }
    }

    @Override
    public void onError(String errorMsg) {
        Log.e("net_user", "request failed: " + errorMsg);
    }

    /**
     * Keeps the uid, server identity and run mode of a successful account login; false when the
     * reply names no user.
     */
    public static boolean handleLoginResponse(JSONObject reply) {
        long uid = reply.optLong("uid", 0L);
        String identity = reply.optString("serveridentity", "");
        if (uid <= 0L || identity.isEmpty()) {
            return false;
        }
        AppMain app = AppMain.instance;
        app.setPref("currentuid", String.valueOf(uid));
        app.setPref("serveridentity", identity);
        app.setPref("runmode", String.valueOf(reply.optInt("runmode", 0)));
        app.currentUid = uid;
        app.userFolder = identity;
        app.stickerConfig.fileType = reply.optInt("runmode", 0);
        return true;
    }

    /**
     * Applies the permissions: funcPer lists the function permissions in order ("1,1,0": the
     * third refused), which AppMain.messageStore answers by number (hasPermission) while perSwitch
     * is on.
     */
    public static void applyPermissions(String funcPer, String deptPer, String userPer, boolean perSwitch) {
        funcPermissions = funcPer;
        deptPermissions = deptPer;
        userPermissions = userPer;
        permissionSwitch = perSwitch;
        ArrayList<Short> functions = new ArrayList<>();
        for (String value : funcPer.split(",")) {
            if (!value.trim().isEmpty()) {
                functions.add(Short.valueOf(value.trim()));
            }
        }
        AppMain.instance.messageStore.target = functions;
        AppMain.instance.messageStore.flag = perSwitch;
    }

    /**
     * Keeps the permissions of a login/update reply (perswitch, funcper, deptper, userper) for
     * the next start (SyncManager.initData) and applies them; a reply without funcper changes
     * nothing.
     */
    public static void storePermissions(JSONObject reply) {
        if (!reply.has("funcper")) {
            return;
        }
        ConfigStore prefs = AppMain.instance.prefs;
        boolean perSwitch = ViewUtils.optBoolean(reply, "perswitch", false);
        String funcPer = reply.optString("funcper", "");
        String deptPer = reply.optString("deptper", "");
        String userPer = reply.optString("userper", "");
        prefs.putBoolean("perswitch", perSwitch);
        prefs.putUserValue("funcper", funcPer);
        prefs.putUserValue("deptper", deptPer);
        prefs.putUserValue("userper", userPer);
        applyPermissions(funcPer, deptPer, userPer, perSwitch);
    }

    /** Run mode 0: departments, users with their department, groups. */
    public static void readFullSync(ByteStream pack) {
        readDirectory(pack, true);
    }

    /** Run mode 1: no departments; users (oneself and friends) and groups. */
    public static void readGroupSync(ByteStream pack) {
        readDirectory(pack, false);
    }

    private static void readDirectory(ByteStream pack, boolean withDepts) {
        AppMain app = AppMain.instance;
        int deptCount = pack.readShort() & 0xffff;
        SQLiteDatabase deptDb = app.deptDb.writeDb;
        if (withDepts) {
            deptDb.execSQL("DELETE FROM help_dept");
            app.deptUserDb.writeDb.execSQL("DELETE FROM help_deptuser");
        }
        for (int i = 0; i < deptCount; i++) {
            long did = pack.readInt();
            long parent = pack.readInt();
            String name = pack.readString((short) 1);
            int level = pack.readShort() & 0xffff;
            pack.readSignedByte();
            if (withDepts) {
                deptDb.execSQL("INSERT INTO help_dept (did, pdid, name, sort) VALUES (?,?,?,?)",
                        new Object[]{did, parent, name, level});
            }
        }
        int userCount = pack.readShort() & 0xffff;
        for (int i = 0; i < userCount; i++) {
            long uid = pack.readInt() & 0xffffffffL;
            long did = pack.readInt();
            String name = pack.readString((short) 1);
            String sign = pack.readString((short) 1);
            pack.readSignedByte();
            pack.readSignedByte();
            int aver = pack.readShort() & 0xffff;
            app.userDb.writeDb.execSQL("INSERT OR REPLACE INTO help_user (uid, did, name, account, sign, remark, aver)"
                    + " VALUES (?,?,?,COALESCE((SELECT account FROM help_user WHERE uid=?),''),?,"
                    + "COALESCE((SELECT remark FROM help_user WHERE uid=?),''),?)",
                    new Object[]{uid, did, name, uid, sign, uid, aver});
            if (withDepts) {
                app.deptUserDb.writeDb.execSQL("INSERT OR REPLACE INTO help_deptuser (uid, did, sort) VALUES (?,?,0)",
                        new Object[]{uid, did});
            }
        }
        int groupCount = pack.readShort() & 0xffff;
        for (int i = 0; i < groupCount; i++) {
            long gid = pack.readInt() & 0xffffffffL;
            long owner = pack.readInt() & 0xffffffffL;
            String name = pack.readString((short) 1);
            String show = pack.readString((short) 1);
            long firstMid = pack.readLong();
            app.clubDb.upsertClub(gid, owner, name, show, 0, firstMid, 0L);
            // The main screen loads the rooms from the table once; one it has not seen joins here.
            if (app.chatStore.findRoom(gid) == null) {
                app.chatStore.addRoom(gid, owner, name, show, (short) 0, firstMid, 0L);
            }
        }
    }
}
