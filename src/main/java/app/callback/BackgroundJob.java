/*
 * Runs one of several unrelated background tasks chosen by an integer kind, casting the stored
 * target to the type that kind expects. Some kinds persist a queue of strings or rewrite whole
 * database tables inside one transaction; others touch UI state or complete a pending result. Each
 * run executes a single branch and returns.
 */
package app.callback;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.navigation.NavigationView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.control.AnimatedSegmentedButton;
import androidx.core.content.ContextCompat;
import j0.PrefsQueue;
import contacts.ContactDatabase;
import s2.CipherHelper;
import app.chat.model.DeptInfo;
import app.chat.model.DeptUser;
import app.chat.model.SavedItem;
import w5.NavListener;
import app.club.dialogs.DeptUserDb;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Runnable whose target type depends on kind: 0 PrefsQueue, 1 DraftManager, 2
 * AnimatedSegmentedButton, 3 View, 4 DeptDb, 5 DeptUserDb, 6 ContactDatabase, any other value
 * CipherHelper. A mismatched pair throws ClassCastException in run.
 */
public final class BackgroundJob implements Runnable {
    public final Object target;
    public final int kind;

    public BackgroundJob(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The long argument is accepted but not stored, so this behaves like the two-argument
     * constructor.
     */
    public BackgroundJob(Object target, int kind, long ignored) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0:PrefsQueue shardBufferedQueue = (PrefsQueue) this.target;
                // Holding the deque's lock while iterating and committing stops other threads from
                // changing the entries mid-write, so the stored string reflects one snapshot.
                synchronized ((ArrayDeque) shardBufferedQueue.entries) {
                    SharedPreferences.Editor editor = ((SharedPreferences) shardBufferedQueue.prefs).edit();
                    String key = (String) shardBufferedQueue.key;
                    // 每个条目后接分隔符
                    StringBuilder joined = new StringBuilder();
                    // The separator follows every entry, including the last: entries "a" and "b"
                    // with separator "," are stored as "a,b,". An empty deque stores an empty
                    // string.
                    for (String entry : (ArrayDeque<String>) shardBufferedQueue.entries) {
                        joined.append(entry);
                        joined.append((String) shardBufferedQueue.separator);
                    }
                    // commit writes synchronously on this background thread, unlike apply.
                    editor.putString(key, joined.toString()).commit();
                }
                return;

            case 1:DraftManager request = (DraftManager) this.target;
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                // trySetResult leaves an already completed source as it is, so a timeout racing
                // with normal completion does not throw.
                request.resultSource.trySetResult(null);
                return;

            case 2:AnimatedSegmentedButton theButton = (AnimatedSegmentedButton) target;
                theButton.setSelectedSegment(0, false);
                return;

            case 3:View associatedView = (View) target;
                InputMethodManager iMM = ContextCompat
                        .getSystemService(associatedView.getContext(), InputMethodManager.class);

                // Flag 1 is SHOW_IMPLICIT.
                iMM.showSoftInput(associatedView, 1);
                return;

            case 4:
                processGroupList((DeptDb) this.target);
                return;

            case 5:
                processGroupBindings((DeptUserDb) this.target);
                return;

            case 6:  //提交用户数据
                ContactDatabase tracker = (ContactDatabase) this.target;
                ArrayList<SavedItem> updates = tracker.savedItems;

                try {
                    // The delete and all inserts share one transaction: if any statement throws,
                    // the catch skips setTransactionSuccessful and endTransaction rolls everything
                    // back, leaving the old rows in place.
                    tracker.writeDb.beginTransaction();
                    // 清除旧数据
                    tracker.writeDb.execSQL("DELETE FROM help_user");
                    // 分批处理数据
                    int batchSize = 1000;  // 根据实际情况调整批次大小
                    // Rows go in groups of at most 1000 per statement; 2500 items give batches
                    // [0,1000), [1000,2000) and [2000,2500), three INSERTs. With no items no
                    // INSERT runs, and the committed transaction leaves the table empty.
                    for (int i = 0; i < updates.size(); i += batchSize) {
                        int end = Math.min(i + batchSize, updates.size());
                        // 构建批量插入SQL
                        StringBuilder sql = new StringBuilder();
                        sql.append("INSERT OR REPLACE INTO ").append("help_user")
                                .append(" (uid, did, name, account, sign, remark, aver) VALUES ");
                        for (int j = i; j < end; j++) {
                            SavedItem depart = updates.get(j);
                            if (j > i) {
                                sql.append(", ");
                            }
                            // Text columns are quoted with embedded single quotes doubled, so
                            // O'Neil becomes 'O''Neil'; numeric fields are appended as they are. A
                            // null text field throws here and rolls back the whole update.
                            sql.append("(")
                                    .append(depart.uid).append(", ")
                                    .append(depart.did).append(", ")
                                    .append("'").append(depart.name.replace("'","''")).append("', ")
                                    .append("'").append(depart.account.replace("'",
                                            "''")).append("', ")
                                    .append("'").append(depart.sign.replace("'","''")).append("', ")
                                    .append("'").append(depart.remark.replace("'",
                                            "''")).append("', ")
                                    .append(depart.aver)
                                    .append(")");
                        }
                        // 执行批量插入
                        tracker.writeDb.execSQL(sql.toString());
                    }

                    tracker.writeDb.setTransactionSuccessful();

                } catch (Exception e) {
                    // The exception is logged and swallowed, so the caller gets no signal that the
                    // table was left unchanged.
                    AppMain.instance.logDebug("===用户批量插入异常：" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    tracker.writeDb.endTransaction();
                }
                long endTime = System.currentTimeMillis();

                return;

            default:
                // Reached for every kind other than 0 to 6; nothing happens when the listener is
                // null.
                NavListener tempMine = (NavListener) ((CipherHelper) this.target).listener;
                if (tempMine != null) {
                    tempMine.apply((NavigationView) ((CipherHelper) this.target).navView,
                            (NavigationView) ((CipherHelper) this.target).secondNavView, true);
                }
        }
    }

    //提交部门数据
    private static void processGroupList(DeptDb deptDb) {
        // Unlike the other table writers, all departments go into one INSERT, with no batching and
        // no OR REPLACE.
        ArrayList<DeptInfo> departments = deptDb.items;
        try {
            deptDb.writeDb.beginTransaction();
            // 清除旧数据
            deptDb.writeDb.execSQL("DELETE FROM help_dept");
            // 构建批量插入SQL
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ").append("help_dept")
                    .append(" (did, pdid, name, sort) VALUES ");
            for (int i = 0; i < departments.size(); i++) {
                DeptInfo dept = departments.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append("(")
                        .append(dept.did).append(", ")
                        .append(dept.pdid).append(", ")
                        .append("'").append(dept.name.replace("'", "''")).append("', ")
                        .append(dept.sort)
                        .append(")");
            }
            // 无数据时不执行插入
            if (departments.size() > 0) {
                deptDb.writeDb.execSQL(sql.toString());
            }
            // Reached even for an empty list, so the commit then leaves help_dept empty.
            deptDb.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            AppMain.instance.logDebug("===部门批量插入异常：" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Without the success mark set above, this rolls back the delete as well, so a failed
            // insert keeps the previous departments.
            deptDb.writeDb.endTransaction();
        }
        long endTime = System.currentTimeMillis();
    }

    //提交部门成员数据
    private static void processGroupBindings(DeptUserDb store) {
        ArrayList<DeptUser> bindings = store.items;
        try {
            store.writeDb.beginTransaction();
            // 清除旧数据
            store.writeDb.execSQL("DELETE FROM help_deptuser");
            // 分批处理数据
            int batchSize = 1000;
            // Same scheme as the user table: one transaction and up to 1000 rows per INSERT OR
            // REPLACE. All values are numeric, so no quoting is needed.
            for (int i = 0; i < bindings.size(); i += batchSize) {
                int end = Math.min(i + batchSize, bindings.size());
                // 构建批量插入SQL
                StringBuilder sql = new StringBuilder();
                sql.append("INSERT OR REPLACE INTO ").append("help_deptuser")
                        .append(" (uid, did, sort) VALUES ");
                for (int j = i; j < end; j++) {
                    DeptUser binding = bindings.get(j);
                    if (j > i) {
                        sql.append(", ");
                    }
                    sql.append("(")
                            .append(binding.uid).append(", ")
                            .append(binding.did).append(", ")
                            .append(binding.sort)
                            .append(")");
                }
                // 执行批量插入
                store.writeDb.execSQL(sql.toString());
            }
            store.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            AppMain.instance.logDebug("===批量插入异常：" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful ran; any exception keeps the old bindings.
            store.writeDb.endTransaction();
        }
        long endTime = System.currentTimeMillis();
    }
}
