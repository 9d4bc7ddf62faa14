package contacts;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.chat.model.SavedItem;
import garmefen.store.SchemaOpenHelper;

/**
 * The user table help_user (AppMain.userDb): one row per user (uid, did, name, account, sign,
 * remark, aver). savedItems holds the rows BackgroundJob kind 6 writes as a whole.
 */
public final class ContactDatabase {

    public ExecutorService executor;
    public ArrayList listeners;
    public Object context;
    public SchemaOpenHelper helper;
    public SQLiteDatabase readDb;
    public SQLiteDatabase writeDb;
    public ArrayList<SavedItem> savedItems = new ArrayList<>();

    /** Sets one column of a user's row, on the executor. column is one of the table's names. */
    public void updateField(final long uid, final String column, final String value) {
        Runnable update = () -> {
            SQLiteDatabase db = writeDb;
            if (db == null) {
                return;
            }
            try {
                ContentValues cv = new ContentValues();
                cv.put(column, value);
                db.update("help_user", cv, "uid = ?", new String[]{String.valueOf(uid)});
            } catch (Exception e) {
                Log.e("sqlite_user", "Failed to update " + column, e);
            }
        };
        if (executor != null) {
            executor.execute(update);
        } else {
            update.run();
        }
    }

    public void updateUser(long uid, String column, String value) { updateField(uid, column, value); }
    public void updateColumn(long uid, String column, String value) { updateField(uid, column, value); }
}
