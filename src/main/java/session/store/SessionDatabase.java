package session.store;

import org.slf4j.LoggerFactory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.report.logger.ReportLogger;
import app.report.storage.SqlDatabase;
import app.util.db.SqlScriptRunner;

/**
 * The SessionDatabase
 */
public final class SessionDatabase extends SQLiteOpenHelper implements SqlDatabase
{
    public final Context                    context;
    public final SqlStoreAccess             access;

    static
    {
        LoggerFactory.getLogger( SqlDatabase.class );
    }

    /**
     * Instance this database as a SQLiteOpenHelper
     *
     * @param context The Application ctx
     * @param logger  The ReportLogger (not used)
     */
    public SessionDatabase( Context context, ReportLogger logger )
    {
        // Raising this version runs onUpgrade, which drops every table and its data.
        super( context, "Session.db", null, 2 );

        this.context = context;
        this.access    = new SqlStoreAccess();
    }

    /**
     * Marks the current transaction as successful and ends it.
     */
    @Override
    public void beginTransaction2()
    {
        // Despite its name, this commits and ends the open transaction; calling it with no
        // transaction open fails.
        SQLiteDatabase dbWr = getWritableDatabase();
        dbWr.setTransactionSuccessful();
        dbWr.endTransaction();
    }

    /**
     * Begins a transaction on the writable database.
     */
    @Override
    public void endTransaction()
    {
        // Despite its name, this opens a transaction; pair it with beginTransaction2 to commit.
        getWritableDatabase().beginTransaction();
    }

    /**
     * Returns an implementation of the persistence interface {@link app.report.storage.SqlDatabase.SqlExecutor}
     */
    @Override
    public SqlExecutor getExecutor()
    {
        return access;
    }

    /**
     * Ends any open transaction and closes the connection.
     */
    @Override
    public void close()
    {
        // close the connection
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Any transaction left open is ended without being marked successful, so its changes are
        // rolled back.
        if ( sqLiteDatabase.isOpen() )
        {
            if ( sqLiteDatabase.inTransaction() )
                sqLiteDatabase.endTransaction();

            sqLiteDatabase.isDbLockedByCurrentThread();
            sqLiteDatabase.close();
        }
        super.close();
    }

    /**
     * Re-implement the finalize() method to assure connection release.
     * @throws Throwable Thrown in case of exception.
     */
    @Override
    public void finalize() throws Throwable
    {
        // Closing here also calls getWritableDatabase, which may reopen the database just to close
        // it.
        close();
        super.finalize();
    }

    /**
     * Creates the schema.
     *
     * @param db The Database
     */
    @Override
    public void onCreate( SQLiteDatabase db )
    {
        SqlScriptRunner.executeSqlScript( context, db, "session/schema.sql");
    }

    /**
     * Nothing to do when the database is opened.
     *
     * @param db The Database
     */
    @Override
    public void onOpen( SQLiteDatabase db )
    {

    }

    /**
     * Upgrades the schema.
     *
     * @param db         The Database
     * @param oldVersion The previous version of the schema
     * @param newVersion The following version of the schema
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Drops the schema and recreates it, existing data is lost
        SqlScriptRunner.executeSqlScript( context, db, "session/drop.sql");
        // Recreating after the drop keeps the schema identical to a fresh install.
        onCreate( db );
    }

    /**
     * Single point of access to store an session.
     */
    public class SqlStoreAccess implements SqlExecutor
    {
        @Override
        public int update2( String table, ContentValues values, String whereClause, String[] whereArgs )
        {
            return getWritableDatabase().update( table, values, whereClause, whereArgs );
        }

        @Override
        public int delete2( String table, String whereClause, String[] whereArgs )
        {
            return getWritableDatabase().delete( table, whereClause, whereArgs );
        }

        @Override
        public long insert2( String table, String nullColumnHack, ContentValues values )
        {
            return getWritableDatabase().insert( table, nullColumnHack, values );
        }

        @Override
        public Cursor rawQuery2( String sql, String[] selectionArgs )
        {
            // Reads use the readable handle; the caller owns the returned cursor and must close
            // it.
            return getReadableDatabase().rawQuery( sql, selectionArgs );
        }
    }
}
