package app.callback;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.chat.model.DeptInfo;
import garmefen.store.SchemaOpenHelper;

/** The department table help_dept (AppMain.deptDb); items are written as a whole by BackgroundJob kind 4. */
public final class DeptDb {
    public ArrayList<DeptInfo> items = new ArrayList<>();
    public SchemaOpenHelper helper;
    public SQLiteDatabase readDb;
    public SQLiteDatabase writeDb;
}
