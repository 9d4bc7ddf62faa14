package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Collections;

import app.chat.model.ChatMessage;
import app.chat.net.SyncCursor2;
import garmefen.store.SchemaOpenHelper;

/**
 * The message store (AppMain.dataDb): one-to-one messages in udata, group messages in gdata.
 * content holds the encrypted MessageBody string. Columns map onto ChatMessage as client_mid =
 * localId, server_mid = serverMid, post_mid = postMid, recv_post / read_count = recvPost, send_uid =
 * senderId, recv_uid = recvUid, group_gid = groupId, content_status = status, send_time =
 * timestamp (seconds), ref_mid = refMid.
 */
public final class DataDb {

    /** Messages per page of loadMessages. */
    public final int pageSize;
    public final boolean readOnly;
    public SchemaOpenHelper helper;
    public SQLiteDatabase database;

    public DataDb(int pageSize, boolean readOnly) {
        this.pageSize = pageSize;
        this.readOnly = readOnly;
    }

    private static String table(boolean group) {
        return group ? "gdata" : "udata";
    }

    /** Stores a message and returns its new client_mid, which is also set as msg.localId. */
    public long insertMessage(ChatMessage msg, String content) {
        boolean group = msg.getFlag() == 1;
        ContentValues cv = new ContentValues();
        cv.put("server_mid", msg.serverMid);
        cv.put("send_uid", msg.senderId);
        if (group) {
            cv.put("group_gid", msg.groupId);
            cv.put("read_count", msg.recvPost);
        } else {
            cv.put("recv_uid", msg.recvUid);
            cv.put("recv_post", msg.recvPost);
        }
        cv.put("post_mid", msg.postMid);
        cv.put("content", content != null ? content : "");
        cv.put("content_status", msg.status);
        cv.put("send_time", msg.timestamp);
        cv.put("ref_mid", msg.refMid);
        long id = database.insert(table(group), null, cv);
        if (id > 0) {
            msg.localId = id;
        }
        return id;
    }

    /** Builds a message from a udata or gdata row, decrypting and parsing its content. */
    public static ChatMessage readMessage(Cursor cursor, boolean group) {
        ChatMessage msg = new ChatMessage();
        msg.localId = cursor.getLong(cursor.getColumnIndexOrThrow("client_mid"));
        msg.serverMid = cursor.getLong(cursor.getColumnIndexOrThrow("server_mid"));
        msg.senderId = cursor.getLong(cursor.getColumnIndexOrThrow("send_uid"));
        if (group) {
            msg.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_gid"));
            msg.recvUid = msg.groupId;
            msg.recvPost = cursor.getLong(cursor.getColumnIndexOrThrow("read_count"));
        } else {
            msg.recvUid = cursor.getLong(cursor.getColumnIndexOrThrow("recv_uid"));
            msg.recvPost = cursor.getLong(cursor.getColumnIndexOrThrow("recv_post"));
        }
        msg.postMid = cursor.getLong(cursor.getColumnIndexOrThrow("post_mid"));
        msg.status = cursor.getInt(cursor.getColumnIndexOrThrow("content_status"));
        msg.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("send_time"));
        msg.refMid = cursor.getLong(cursor.getColumnIndexOrThrow("ref_mid"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        if (content != null && !content.isEmpty()) {
            msg.body.parse(AppMain.instance.cppLib.textDecrypt(content));
            msg.parseAttachment();
        }
        return msg;
    }

    /** The message with this client_mid in the table of flag (0 one-to-one, 1 group), or null. */
    public ChatMessage getMessage(int flag, long clientMid) {
        boolean group = flag == 1;
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table(group) + " WHERE client_mid = ?",
                new String[]{String.valueOf(clientMid)})) {
            return cursor.moveToFirst() ? readMessage(cursor, group) : null;
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to get message", e);
            return null;
        }
    }

    /**
     * One page of a chat, oldest first: the newest pageSize sent messages whose post_mid is
     * below fromMid, or the newest of all when fromMid is 0. Unsent rows (post_mid and server_mid
     * 0) are left out; the chat reads them with queryMessages. Revoked (64) and deleted (256) rows
     * are left out, as the open chat drops them.
     */
    public ArrayList<ChatMessage> loadMessages(int flagType, long flagId, long fromMid) {
        boolean group = flagType == 1;
        ArrayList<ChatMessage> list = new ArrayList<>();
        String where = group ? "group_gid = ?" : "((send_uid = ? AND recv_uid = ?) OR (send_uid = ? AND recv_uid = ?))";
        ArrayList<String> args = new ArrayList<>();
        String id = String.valueOf(flagId);
        String me = String.valueOf(AppMain.instance.currentUid);
        if (group) {
            args.add(id);
        } else {
            Collections.addAll(args, me, id, id, me);
        }
        where += " AND (post_mid > 0 OR server_mid > 0) AND (content_status & ?) = 0";
        args.add(String.valueOf(64 | 256));
        if (fromMid > 0) {
            where += " AND post_mid > 0 AND post_mid < ?";
            args.add(String.valueOf(fromMid));
        }
        args.add(String.valueOf(pageSize));
        String sql = "SELECT * FROM " + table(group) + " WHERE " + where + " ORDER BY send_time DESC, client_mid DESC LIMIT ?";
        try (Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor, group));
            }
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to load messages", e);
        }
        Collections.reverse(list);
        return list;
    }

    /** The messages a query on udata (flagType 0) or gdata (1) selects, in its order. */
    public ArrayList<ChatMessage> queryMessages(String sql, String[] args, int flagType, long flagId) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor, flagType == 1));
            }
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to query messages of " + flagId, e);
        }
        return list;
    }

    private long queryLong(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to query " + sql, e);
            return 0L;
        }
    }

    /** Highest post_mid of the one-to-one messages: the user's sync position (local_postmid). */
    public long getUserSyncMid() {
        return queryLong("SELECT MAX(post_mid) FROM udata");
    }

    /** Highest server_mid stored for a group: its sync position. */
    public long getGroupSyncMid(long gid) {
        return queryLong("SELECT MAX(server_mid) FROM gdata WHERE group_gid = ?", String.valueOf(gid));
    }

    /** client_mid of the one-to-one message with this post_mid, or 0. */
    public long getLocalMessageId(long postMid) {
        return queryLong("SELECT client_mid FROM udata WHERE post_mid = ? LIMIT 1", String.valueOf(postMid));
    }

    /** client_mid of the group message with this server_mid, or 0. */
    public long findGroupMessageId(long gid, long serverMid) {
        return queryLong("SELECT client_mid FROM gdata WHERE group_gid = ? AND server_mid = ? LIMIT 1",
                String.valueOf(gid), String.valueOf(serverMid));
    }

    /** client_mid of the one-to-one message with this server_mid, or 0. */
    public long findUserMessageId(long serverMid) {
        return queryLong("SELECT client_mid FROM udata WHERE server_mid = ? LIMIT 1", String.valueOf(serverMid));
    }

    /**
     * The wire ids of a stored message (gid above 0: a group message), in the order the message
     * action sends them: postMid carries server_mid, serverMid send_post (post_mid) and sendTime
     * recv_post (a group's post is its server mid).
     */
    public SyncCursor2 queryMessageRef(long clientMid, long gid) {
        SyncCursor2 ref = new SyncCursor2();
        try (Cursor cursor = database.rawQuery("SELECT server_mid, post_mid, " + (gid > 0 ? "post_mid" : "recv_post") + " FROM " + table(gid > 0)
                + " WHERE client_mid = ?", new String[]{String.valueOf(clientMid)})) {
            if (cursor.moveToFirst()) {
                ref.postMid = cursor.getLong(0);
                ref.serverMid = cursor.getLong(1);
                ref.sendTime = cursor.getLong(2);
            }
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to query message", e);
        }
        return ref;
    }

    /** Sets the status bits of a message by client_mid. */
    public void updateMessageFlag(int flag, long clientMid, int bits) {
        try {
            database.execSQL("UPDATE " + table(flag == 1) + " SET content_status = content_status | ? WHERE client_mid = ?",
                    new Object[]{bits, clientMid});
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to update message flag", e);
        }
    }

    /**
     * Sets the status bits of a message by client_mid and, when content is not empty, replaces
     * its stored content (a recalled or deleted message).
     */
    public void updateMessage(long clientMid, boolean group, String content, int bits) {
        try {
            if (content != null && !content.isEmpty()) {
                database.execSQL("UPDATE " + table(group) + " SET content = ? WHERE client_mid = ?", new Object[]{content, clientMid});
            }
            database.execSQL("UPDATE " + table(group) + " SET content_status = content_status | ? WHERE client_mid = ?",
                    new Object[]{bits, clientMid});
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to update message", e);
        }
    }

    /** Sets status bits on many messages, each pair {post_mid, bits}, in one transaction. */
    public void updateMessageStatuses(int flagType, ArrayList<Long[]> pairs) {
        String sql = "UPDATE " + table(flagType == 1) + " SET content_status = content_status | ? WHERE post_mid = ?";
        database.beginTransaction();
        try {
            for (Long[] pair : pairs) {
                database.execSQL(sql, new Object[]{pair[1], pair[0]});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to update message statuses", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Read receipts of one-to-one messages (readType 0), each pair {reader uid, read time}: the
     * user's messages to that reader sent up to that time get the time as recv_post. Other types
     * carry no group id and change nothing here.
     */
    public void updateReadStatus(int readType, ArrayList<Long[]> pairs) {
        String me = String.valueOf(AppMain.instance.currentUid);
        try {
            for (Long[] pair : pairs) {
                if (readType == 0) {
                    database.execSQL("UPDATE udata SET recv_post = ? WHERE send_uid = ? AND recv_uid = ? AND send_time <= ? AND recv_post = 0",
                            new Object[]{pair[1], me, pair[0], pair[1]});
                }
            }
        } catch (Exception e) {
            Log.e("sqlite_data", "Failed to update read status", e);
        }
    }

    // Other names the callers use.
    public long insert(ChatMessage msg, String content) { return insertMessage(msg, content); }
    public long saveMessage(ChatMessage msg, String content) { return insertMessage(msg, content); }
    public ChatMessage findMessage(int flag, long clientMid) { return getMessage(flag, clientMid); }
    public long queryMaxServerMid() { return getUserSyncMid(); }
    public long getLocalPostMid() { return getUserSyncMid(); }
    public long lastMessageId(long gid) { return getGroupSyncMid(gid); }
    public long findLocalId(long gid, long mid) { return findGroupMessageId(gid, mid); }
    public void updateMessageFlags(long clientMid, boolean group, String content, int bits) { updateMessage(clientMid, group, content, bits); }
    public void updateMessageState(long clientMid, boolean group, String content, int bits) { updateMessage(clientMid, group, content, bits); }
    public void updateConversation(long clientMid, boolean group, String content, int bits) { updateMessage(clientMid, group, content, bits); }
    public void updateMessageFlags(int flagType, ArrayList<Long[]> pairs) { updateMessageStatuses(flagType, pairs); }
    public void updateStatus(int flagType, ArrayList<Long[]> pairs) { updateMessageStatuses(flagType, pairs); }
}
