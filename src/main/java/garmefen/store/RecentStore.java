/*
 * Keeps the conversation list (help_recent), grouped events (help_event) and club rows (help_club)
 * in SQLite, storing previews and drafts only in the form produced by cppLib.textEncrypt and
 * reading them back through textDecrypt. The recent write paths (addRecent, updateUnreadCount,
 * updateLastMessage, updateDraft) first read the current row through readDb, then write through
 * writeDb, and the last three skip the write when nothing would change. getRecent and listRecents
 * turn rows into SearchHit objects through parseRecent. readDb and writeDb must be assigned before
 * use; only upsertClub, deleteRecents and updateClubField check writeDb for null.
 */
package garmefen.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Pair;

import app.measurement.AppHelper;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.chat.model.ChatMessage;
import app.chat.model.Draft;
import app.chat.model.SearchHit;

import app.club.dialogs.MediaUtils;

import app.chat.protocol.MessageType;

import app.log.ErrorLogger;

import app.sorting.ModeComparator;

// Recent, event and club tables
public final class RecentStore {

    /**
     * Used for the lookups that come before writes and for listEventGroups.
     */
    public SQLiteDatabase readDb;
    /**
     * Used for every write and also for the queries in getRecent and listRecents.
     */
    public SQLiteDatabase writeDb;
    public SchemaOpenHelper helper;

    /**
     * Maps the row the cursor is on to a SearchHit: hitType and hitId from flag_type and flag_id,
     * hitRank from unread_count, hitCount from content_type. The cursor must already sit on a row,
     * and a missing column throws IllegalArgumentException through getColumnIndexOrThrow.
     */
    public static SearchHit parseRecent(Cursor cursor) {
        SearchHit recent = new SearchHit();
        cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        recent.hitType = cursor.getInt(cursor.getColumnIndexOrThrow("flag_type"));
        recent.hitId = cursor.getLong(cursor.getColumnIndexOrThrow("flag_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("flag_name"));
        // A null name becomes empty, so hitExtra is never null.
        recent.hitExtra = name != null ? name : "";
        recent.hitRank = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
        recent.hitTime = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        recent.hitCount = cursor.getInt(cursor.getColumnIndexOrThrow("content_type"));

        // last_message is stored encrypted; a null or blank value leaves hitText unset.
        String raw = cursor.getString(cursor.getColumnIndexOrThrow("last_message"));
        if (raw != null && !raw.trim().isEmpty()) {
            String decrypted = AppMain.instance.cppLib.textDecrypt(raw.trim());
            // Only decrypted text containing "||" whose content_type maps to a type other than
            // text, tips or none gets a built preview; everything else is shown as decrypted.
            if (decrypted.contains("||")) {
                MessageType mt = MessageType.fromCode(recent.hitCount);
                if (mt != MessageType.EMT_TEXT && mt != MessageType.EMT_TIPS && mt != MessageType.EMT_NONE) {
                    // A throwaway ChatMessage carries kind and content so AppHelper can build the
                    // preview string for that message type.
                    ChatMessage msg = new ChatMessage();
                    msg.body.kind = mt;
                    msg.body.content = decrypted;
                    recent.hitText = AppHelper.getInstance().getMessagePreview(msg);
                } else {
                    recent.hitText = decrypted;
                }
            } else {
                recent.hitText = decrypted;
            }
        }

        // The draft is decrypted into hitLabel; a blank draft leaves it unset.
        String draft = cursor.getString(cursor.getColumnIndexOrThrow("draft_message"));
        if (draft != null && !draft.trim().isEmpty()) {
            recent.hitLabel = AppMain.instance.cppLib.textDecrypt(draft.trim());
        }
        return recent;
    }

    /**
     * Collapses help_event rows into one Draft per ruid, with flags counting that ruid's rows.
     * Rows arrive newest id first, so the first row seen for a ruid supplies nick and normally
     * avatar, sessionId and timestamp. The returned order is that of HashMap iteration, not that
     * of the query.
     */
    public ArrayList<Draft> listEventGroups() {
        HashMap<Long, Draft> grouped = new HashMap<>();
        String sql = "SELECT * FROM 'help_event' ORDER BY id DESC";
        try (Cursor cursor = this.readDb.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                long context = cursor.getLong(cursor.getColumnIndexOrThrow("ruid"));
                if (grouped.containsKey(context)) {
                    Draft g = grouped.get(context);
                    g.flags++;
                    // While the kept Draft still has svriid 0, each older row replaces its
                    // message, svriid and time. Example: rows with id 9 (svriid 0) and id 7
                    // (svriid 5) for one ruid give sessionId 5 and flags 2.
                    if (g.sessionId == 0) {
                        g.avatar = cursor.getString(cursor.getColumnIndexOrThrow("rmessage"));
                        g.sessionId = cursor.getLong(cursor.getColumnIndexOrThrow("svriid"));
                        g.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("evtm"));
                    }
                } else {
                    Draft g = new Draft();
                    g.sessionId = cursor.getLong(cursor.getColumnIndexOrThrow("svriid"));
                    g.peerId = context;
                    g.nick = cursor.getString(cursor.getColumnIndexOrThrow("rname"));
                    g.avatar = cursor.getString(cursor.getColumnIndexOrThrow("rmessage"));
                    g.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("evtm"));
                    g.flags = 1;
                    grouped.put(context, g);
                }
            }
        }
        return new ArrayList<>(grouped.values());
    }

    /**
     * Updates the club row keyed by cid and inserts only when no row matched, which is why cid is
     * added to the values just before the insert. remark is reset to empty on every call. Values
     * land in columns as named: featuredChannelId in rootuid, cachedAvatar in sign, remoteMaxId in
     * firstmid, localMaxId in syncmid.
     */
    public void upsertClub(long id, long featuredChannelId, String nick, String cachedAvatar, int serverVersion, long remoteMaxId, long localMaxId) {
        if (this.writeDb == null) return;
        ContentValues cv = new ContentValues();
        cv.put("name", nick);
        cv.put("rootuid", featuredChannelId);
        cv.put("sign", cachedAvatar);
        cv.put("remark", "");
        cv.put("aver", serverVersion);
        cv.put("firstmid", remoteMaxId);
        cv.put("syncmid", localMaxId);

        int updated = this.writeDb.update("help_club", cv, "cid = ?", new String[]{String.valueOf(id)});
        if (updated == 0) {
            cv.put("cid", id);
            this.writeDb.insert("help_club", null, cv);
        }
    }

    /**
     * Makes sure a help_recent row exists for (type, id) and refreshes it; id 0 is ignored.
     * unreadCount -1 keeps the stored count: a stored 3 stays 3, a stored negative becomes 0, and
     * a missing row gives 0.
     */
    public void addRecent(int type, long id, String nick, int unreadCount, String lastMsg, int contentType, long timestamp) {
        if (id == 0) return;
        try {
            int currentUnread = unreadCount;
            if (unreadCount == -1) {
                Cursor cursor = this.readDb.rawQuery("SELECT unread_count FROM help_recent WHERE flag_type = ? AND flag_id = ? LIMIT 1", new String[]{String.valueOf(type), String.valueOf(id)});
                currentUnread = 0;
                if (cursor.moveToFirst()) {
                    currentUnread = cursor.getInt(0);
                    if (currentUnread < 0) currentUnread = 0;
                }
                cursor.close();
            }
            // The preview passes through MediaUtils.truncate with limit 256 before encryption; an
            // empty result is stored as empty rather than encrypted.
            String truncated = MediaUtils.truncate(256, lastMsg);
            String encrypted = truncated.isEmpty() ? "" : AppMain.instance.cppLib.textEncrypt(truncated);
            // A non-positive timestamp becomes the current time in seconds, so 0 turns into
            // System.currentTimeMillis() / 1000.
            if (timestamp <= 0) timestamp = System.currentTimeMillis() / 1000;

            ContentValues cv = new ContentValues();
            cv.put("flag_type", type);
            cv.put("flag_id", id);
            String safeNick = nick != null ? nick : "";
            cv.put("flag_name", safeNick);
            cv.put("last_message", encrypted);
            cv.put("content_type", contentType);
            cv.put("draft_message", "");
            cv.put("unread_count", currentUnread);
            cv.put("timestamp", timestamp);
            
            // The insert only matters for a new row, which starts with an empty draft; if it hits
            // a constraint conflict it is skipped and the update below does the work.
            this.writeDb.insertWithOnConflict("help_recent", null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            // The update never touches draft_message, keeps the stored name when the new one is
            // empty, and replaces preview and content_type together only when the preview is
            // non-empty and contentType is positive.
            ContentValues up = new ContentValues();
            up.put("unread_count", currentUnread);
            up.put("timestamp", timestamp);
            if (!safeNick.isEmpty()) up.put("flag_name", safeNick);
            if (!encrypted.isEmpty() && contentType > 0) {
                up.put("last_message", encrypted);
                up.put("content_type", contentType);
            }
            this.writeDb.update("help_recent", up, "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to add recent item: "), "sqlite_recent");
        }
    }

    /**
     * Deletes every help_recent row whose unread_count is 0 and that matches none of the given
     * (type, id) pairs, so rows with unread messages or listed in items stay. For two pairs the
     * clause ends NOT ((flag_type = ? AND flag_id = ?) OR (flag_type = ? AND flag_id = ?)) with
     * four bound values; the early return on an empty list avoids an empty NOT ().
     */
    public void deleteRecents(ArrayList<Pair<Integer, Long>> items) {
        if (this.writeDb == null || items.isEmpty()) return;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ").append("help_recent").append(" WHERE unread_count = 0 AND NOT (");
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) sb.append(" OR ");
                sb.append("(flag_type = ? AND flag_id = ?)");
            }
            sb.append(")");
            
            SQLiteStatement stmt = this.writeDb.compileStatement(sb.toString());
            // Placeholders start at 1 and are bound pairwise in list order, matching the clause
            // order built above.
            int index = 1;
            for (Pair<Integer, Long> item : items) {
                stmt.bindLong(index++, item.first);
                stmt.bindLong(index++, item.second);
            }
            stmt.executeUpdateDelete();
            stmt.close();
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to clear recent items with exceptions: "), "sqlite_recent");
        }
    }

    /**
     * Removes all events for one svriid; the long is formatted with %d under Locale.US so its
     * digits stay ASCII.
     */
    public void deleteEvents(long channelId) {
        String sql = String.format(Locale.US, "DELETE FROM 'help_event' WHERE svriid = %d", channelId);
        this.writeDb.execSQL(sql);
    }

    /**
     * A missing row is only logged as a warning, not treated as an error.
     */
    public void deleteRecent(int type, long id) {
        try {
            int deleted = this.writeDb.delete("help_recent", "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
            if (deleted == 0) {
                Log.w("sqlite_recent", "No item found to delete with flag_type:" + type + " and flag_id:" + id);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to delete recent item: "), "sqlite_recent");
        }
    }

    /**
     * Returns a new, unfilled SearchHit rather than null when no row matches or the query throws.
     */
    public SearchHit getRecent(int type, long id) {
        SearchHit recent = new SearchHit();
        Cursor cursor = null;
        try {
            cursor = this.writeDb.query("help_recent", null, "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)}, null, null, "timestamp DESC", "1");
            if (cursor.moveToFirst()) {
                recent = parseRecent(cursor);
            }
        } catch (Exception e) {
            Log.e("sqlite_recent", "Failed to fetch latest recent item: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return recent;
    }

    /**
     * withDraft restricts the list to flag_type 0, otherwise every type is read. At most 512 rows
     * are fetched newest first, rows with hitId 0 or below are dropped, and the list is re-sorted
     * with ModeComparator(2); on failure whatever was gathered is returned.
     */
    public ArrayList<SearchHit> listRecents(boolean withDraft) {
        ArrayList<SearchHit> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selection = withDraft ? "flag_type = ?" : null;
            String[] selectionArgs = withDraft ? new String[]{String.valueOf(0)} : null;
            cursor = this.writeDb.query("help_recent", null, selection, selectionArgs, null, null, "timestamp DESC", "512");
            while (cursor.moveToNext()) {
                SearchHit item = parseRecent(cursor);
                if (item.hitId > 0) {
                    items.add(item);
                }
            }
            Collections.sort(items, new ModeComparator(2));
        } catch (Exception e) {
            Log.e("sqlite_recent", "Failed to fetch recent items: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return items;
    }

    /**
     * Writes one column of a club row, storing null as empty; field is used as the column name, so
     * it must name a help_club column. No row is created when cid is absent.
     */
    public void updateClubField(long id, String field, String value) {
        if (this.writeDb == null) return;
        try {
            ContentValues cv = new ContentValues();
            cv.put(field, value != null ? value : "");
            this.writeDb.update("help_club", cv, "cid = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a draft on an existing recent row and bumps its timestamp, skipping the write when
     * the decrypted stored draft already equals the new one. With no row the current draft counts
     * as empty, so an empty draft returns early and any other draft updates nothing.
     */
    public void updateDraft(String draft, long id, int type) {
        try {
            Cursor cursor = this.readDb.rawQuery("SELECT draft_message FROM help_recent WHERE flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
            String currentDraft = "";
            if (cursor.moveToFirst()) {
                String raw = cursor.getString(0);
                if (raw != null && !raw.isEmpty()) currentDraft = AppMain.instance.cppLib.textDecrypt(raw);
            }
            cursor.close();
            if (draft.equals(currentDraft)) return;

            ContentValues cv = new ContentValues();
            cv.put("draft_message", AppMain.instance.cppLib.textEncrypt(draft));
            cv.put("timestamp", System.currentTimeMillis() / 1000L);
            this.writeDb.update("help_recent", cv, "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to update draft message: "), "sqlite_recent");
        }
    }

    /**
     * Here the preview goes through truncate with limit 64, and the comparison is made on
     * encrypted strings, so the write is skipped only when the new ciphertext equals the stored
     * one; content_type is left unchanged.
     */
    public void updateLastMessage(String msg, long id, int type) {
        try {
            String truncated = MediaUtils.truncate(64, msg);
            String encrypted = truncated.length() > 0 ? AppMain.instance.cppLib.textEncrypt(truncated) : "";
            Cursor cursor = this.readDb.rawQuery("SELECT last_message FROM help_recent WHERE flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
            String existing = "";
            if (cursor.moveToFirst()) {
                String raw = cursor.getString(0);
                if (raw != null) existing = raw;
            }
            cursor.close();
            if (encrypted.equals(existing)) return;

            ContentValues cv = new ContentValues();
            cv.put("last_message", encrypted);
            cv.put("timestamp", System.currentTimeMillis() / 1000L);
            this.writeDb.update("help_recent", cv, "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to update last message: "), "sqlite_recent");
        }
    }

    /**
     * Adds count to the stored unread count, or uses count alone for a new row, and returns
     * whether the row ends up written or already current. Example: stored 2 and count 3 give 5; a
     * new row with count 3 gets 3.
     */
    public boolean updateUnreadCount(int type, long id, int count, long timestamp, String lastMsg, int msgType) {
        try {
            String truncated = MediaUtils.truncate(64, lastMsg);
            String encrypted = truncated.isEmpty() ? "" : AppMain.instance.cppLib.textEncrypt(truncated);

            Cursor cursor = this.readDb.rawQuery("SELECT last_message, unread_count FROM help_recent WHERE flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
            String existing = "";
            int existingUnread = 0;
            boolean exists = false;
            if (cursor.moveToFirst()) {
                String raw = cursor.getString(0);
                existing = raw != null ? raw : "";
                existingUnread = cursor.getInt(1);
                exists = true;
            }
            cursor.close();

            int targetUnread = exists ? count + existingUnread : count;
            // A same-ciphertext preview with a count of 0 changes nothing, so it is reported as
            // success without writing.
            if (exists && encrypted.equals(existing) && targetUnread == existingUnread) return true;

            ContentValues cv = new ContentValues();
            cv.put("flag_type", type);
            cv.put("flag_id", id);
            // As in addRecent, preview and content_type are written only together, and only for a
            // positive msgType with a non-empty preview.
            if (!encrypted.isEmpty() && msgType > 0) {
                cv.put("last_message", encrypted);
                cv.put("content_type", msgType);
            }
            cv.put("unread_count", targetUnread);
            cv.put("timestamp", timestamp);

            long res;
            if (exists) {
                res = this.writeDb.update("help_recent", cv, "flag_type = ? AND flag_id = ?", new String[]{String.valueOf(type), String.valueOf(id)});
                return res > 0;
            } else {
                // A new row starts with an empty flag_name, which addRecent overwrites once it is
                // given a non-empty name.
                cv.put("flag_name", "");
                res = this.writeDb.insert("help_recent", null, cv);
                // insert returns -1 on failure, while update returns the number of rows matched.
                return res != -1;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to update unread count: "), "sqlite_recent");
            return false;
        }
    }

    /**
     * Alias of updateClubField; updateClub below does the same.
     */
    public void updateField(long id, String field, String value) {
        updateClubField(id, field, value);
    }

    /**
     * Forwards to upsertClub with the arguments in the same order.
     */
    public void insertClub(long id, long rootUid, String name, String sign, int aver, long firstMid, long syncMid) {
        upsertClub(id, rootUid, name, sign, aver, firstMid, syncMid);
    }

    public void updateClub(long id, String field, String value) {
        updateClubField(id, field, value);
    }
}
