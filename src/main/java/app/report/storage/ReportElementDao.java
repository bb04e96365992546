/*
 * Stores and reads Tag rows in the ReportElement table, each tied to a session through s_id.
 * toValues and fromCursor map Tag fields to and from the r_* columns. Inserts, deletes and queries
 * all use the executor of the shared SqlDatabase. Query turns each returned row into a Tag through
 * fromCursor.
 */
package app.report.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvelia.android.sea.session.model.Tag;

import java.util.ArrayList;

import org.slf4j.LoggerFactory;
import session.store.error.SessionException;

public class ReportElementDao
{

    static
    {
        LoggerFactory.getLogger(ReportElementDao.class);
    }


    public final SqlDatabase database;

    public ReportElementDao(SqlDatabase database)
    {
        this.database = database;
    }

    /**
     * primary_id is not written here. fromCursor reads it back, so it must come from the table
     * itself.
     */
    public ContentValues toValues(long sessionId, Tag tag)
    {
        ContentValues values = new ContentValues();

        values.put("s_id", sessionId);
        values.put("r_start", tag.start);
        values.put("r_type", tag.type);
        values.put("r_key", tag.key);
        values.put("r_value", tag.value);
        values.put("r_info", tag.info);

        return values;
    }

    public Tag fromCursor(Cursor cursor)
    {
        // Unlike ReportSessionDao.fromCursor, no column is checked for presence, so any SQL passed
        // to query must select all seven columns.
        Tag entry = new Tag(
                cursor.getLong(cursor.getColumnIndex("primary_id")),
                cursor.getLong(cursor.getColumnIndex("s_id")),
                cursor.getLong(cursor.getColumnIndex("r_start")),
                cursor.getString(cursor.getColumnIndex("r_type")),
                cursor.getString(cursor.getColumnIndex("r_key")),
                cursor.getString(cursor.getColumnIndex("r_value")),
                cursor.getString(cursor.getColumnIndex("r_info"))
        );

        return entry;
    }

    public long insert(long sessionId, Tag data) throws SessionException
    {
        long id;

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        id = handle.insert2("ReportElement", null, toValues(sessionId, data));

        // A negative id from the insert is treated as a failure.
        if (id < 0)
        {
            throw new SessionException();
        }

        return id;
    }

    public int deleteElements(long minId)
    {
        int delete = 0;

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        // This deletes by session id, not element id. For example, minId 5 removes the elements of
        // every session with s_id from 1 to 5.
        delete = handle.delete2("ReportElement", "s_id<=?", new String[]{Long.toString
                (minId)});

        return delete;
    }


    public ArrayList<Tag> getElementsByType(long sessionId, String type)
    {
        String sql = "SELECT DISTINCT *  FROM ReportElement WHERE s_id=? AND r_type=? ORDER BY primary_id asc";

        String[] args = new String[]{String.valueOf(sessionId), type};

        return query(sql, args);
    }

    /**
     * Returns the last 200 elements of a session, oldest first
     */
    public ArrayList<Tag> getLastElements(long lastId)
    {
        // The inner query takes the 200 newest rows by primary_id, and the outer one restores
        // ascending order. The argument is matched against s_id, so it is a session id.
        String sql = "SELECT * FROM (SELECT * FROM ReportElement WHERE s_id=? ORDER BY primary_id desc LIMIT 200) ORDER BY primary_id asc";

        String[] args = new String[]{Long.toString(lastId)};

        return query(sql, args);
    }


    public final ArrayList<Tag> query(String sql, String[] selectionArgs)
    {
        ArrayList<Tag> buffer = new ArrayList<>();

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        Cursor c = handle.rawQuery2(sql, selectionArgs);

        // A null cursor or an empty result gives an empty list. The cursor is closed only after
        // all rows are copied.
        if (c != null)
        {
            if (c.moveToFirst())
            {
                do
                {
                    buffer.add(fromCursor(c));
                } while (c.moveToNext());
            }

            c.close();
        }

        return buffer;
    }
}
