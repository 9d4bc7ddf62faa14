/*
 * Opens the database at version 1 and builds it from one schema string supplied by the caller,
 * with no upgrade steps.
 */
package garmefen.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SchemaOpenHelper extends SQLiteOpenHelper {

    public final String schemaSql;

    public SchemaOpenHelper(Context context, String dbName, String schema) {
        super(context, dbName, null, 1);
        this.schemaSql = schema;
    }

    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // An empty schema leaves the new database without tables.
        if (db != null && !this.schemaSql.isEmpty()) {
            db.execSQL(this.schemaSql);
        }
    }
}
