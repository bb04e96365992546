/*
 * Extends SQLiteOpenHelper so that the create, drop and clean steps come from three SQL script
 * paths run by SqlScriptRunner. It also exposes transaction helpers, and each of them acts on the
 * writable database. A first open runs the schema script, and a version change goes through
 * onUpgrade.
 */
package app.data.storage;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.util.db.SqlScriptRunner;

public class DatabaseHelper extends SQLiteOpenHelper {

    static {
        LoggerFactory.getLogger(DatabaseHelper.class);
    }

    public final Context context;
    public String schemaSql;
    public String dropSql;
    public String cleanSql;

    public DatabaseHelper(final Context context,
                          final String dbName,
                          final String schemaSql,
                          final String dropSql,
                          final String cleanSql,
                          final int version) {
        super(context, dbName, null, version);
        this.context = context;
        this.schemaSql = schemaSql;
        this.dropSql = dropSql;
        this.cleanSql = cleanSql;
    }

    /**
     * SQLiteStatement.bindString rejects null, so null strings are bound with bindNull instead.
     */
    public static void bindNullableString(final SQLiteStatement stmt,
                                          final int column,
                                          final String str) {
        if (str != null) {
            stmt.bindString(column, str);
        } else {
            stmt.bindNull(column);
        }
    }


    public void endTransaction() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.endTransaction();
    }

    public void beginTransaction() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
    }

    public void beginTransaction3() {
        beginTransaction();
    }

    /**
     * Ends the transaction without calling setTransactionSuccessful, so SQLite rolls back every
     * change made since beginTransaction.
     */
    public void rollbackTransaction() {
        endTransaction();
    }

    public void cleanDatabase() {
        final SQLiteDatabase db = this.getWritableDatabase();
        SqlScriptRunner.executeSqlScript(this.context, db, cleanSql);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Marks the transaction successful before ending it, which is what makes SQLite commit. Each
     * begin must be paired with exactly one commit or rollback.
     */
    public void commitTransaction() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        SqlScriptRunner.executeSqlScript(this.context, db, schemaSql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db,
                          final int oldVersion,
                          final int newVersion) {
        // An upgrade runs the drop script and then the full schema script on the same database;
        // this code migrates no rows.
        SqlScriptRunner.executeSqlScript(this.context, db, dropSql);
        this.onCreate(db);
    }

}
