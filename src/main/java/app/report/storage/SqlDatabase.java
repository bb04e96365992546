/*
 * Abstraction over a SQL store. DAOs get an SqlExecutor from it for inserts, updates, deletes and
 * raw queries, with parameters shaped like Android's SQLiteDatabase methods. beginTransaction2 and
 * endTransaction mark the transaction bounds.
 */
package app.report.storage;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase
{
    SqlExecutor getExecutor();

    void beginTransaction2();

    void endTransaction();


    interface SqlExecutor
    {
        long insert2(String tableName, String nullColumnHack, ContentValues values);

        int update2(String tableName,
                    ContentValues values,
                    String whereClause, String[] whereArgs);

        int delete2(String tableName, String whereClause, String[] whereArgs);

        Cursor rawQuery2(String sql, String[] selectionArgs);
    }

    void close();

}
