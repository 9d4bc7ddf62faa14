package app.club.dialogs;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.chat.model.DeptUser;
import garmefen.store.SchemaOpenHelper;

/** The department membership table help_deptuser (AppMain.deptUserDb); items are written as a whole by BackgroundJob kind 5. */
public final class DeptUserDb {
    public ArrayList<DeptUser> items = new ArrayList<>();
    public SchemaOpenHelper helper;
    public SQLiteDatabase readDb;
    public SQLiteDatabase writeDb;
}
