/*
 * Manages the ReportSession table. Each row is a session with s_start, an s_end that stays null
 * while the session is open, and s_data holding a JSON config. insert opens a session stamped with
 * the current time, and closeOpenSessions stamps s_end on every open row. The delete methods prune
 * by id or drop sessions that have no ReportElement rows. Reads go through query and fromCursor,
 * which build SessionRecord values and use an empty JSONObject when data is missing or unreadable.
 */
package app.report.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import session.store.model.SessionRecord;
import org.slf4j.LoggerFactory;
import session.store.error.SessionException;

public class ReportSessionDao
{

    static
    {
        LoggerFactory.getLogger(ReportSessionDao.class);
    }


    public final SqlDatabase database;

    public ReportSessionDao(SqlDatabase database)
    {
        this.database = database;
    }

    public long insert(JSONObject config) throws SessionException
    {
        long id = -1;

        // The start time is wall-clock milliseconds.
        long start = System.currentTimeMillis();

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        id = handle.insert2("ReportSession", null, toValues(start, config));

        // As in ReportElementDao, a negative id means the insert failed.
        if (id < 0)
        {
            throw new SessionException();
        }

        return id;
    }

    public int deleteSessions(long minId)
    {
        int delete = 0;

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        // This uses the same "≤ minId" bound as ReportElementDao.deleteElements applies to s_id.
        // Calling both with one value removes those sessions together with their elements.
        delete = handle.delete2("ReportSession", "primary_id<=?", new String[]{Long.toString(minId)});

        return delete;
    }

    /**
     * Deletes the sessions that have no elements
     */
    public int deleteOrphans()
    {
        // The LEFT JOIN keeps sessions with no matching element, and "T.s_id IS NULL" selects
        // exactly those. This also matches an open session that has no elements yet. No
        // placeholders are used, hence the empty argument array.
        String sql = "primary_id IN (SELECT S.primary_id FROM ReportSession S LEFT JOIN ReportElement T ON S.primary_id=T.s_id WHERE T.s_id IS NULL)";

        int delete = 0;

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        delete = handle.delete2("ReportSession", sql, new String[]{});

        return delete;
    }

    public int closeOpenSessions()
    {
        long closeTime = System.currentTimeMillis();

        int updated = 0;

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        // Every open row gets the same close timestamp, and the count of updated rows is returned.
        updated = handle.update2(
                "ReportSession",
                toSessionEndValues(closeTime),
                "s_end IS NULL",
                new String[]{}
        );

        return updated;
    }

    public ArrayList<SessionRecord> getOpenSessions()
    {
        // This returns up to ten of the newest open sessions, oldest first. No placeholders are
        // used, so the arguments are null.
        String sql = "SELECT * FROM (SELECT * FROM ReportSession WHERE s_end IS NULL ORDER BY primary_id desc LIMIT 10) ORDER BY primary_id asc";

        return query(sql, null);
    }

    public int getOpenId()
    {
        String sql = "SELECT primary_id FROM ReportSession WHERE s_end IS NULL ORDER BY primary_id desc LIMIT 1";

        // A result of 0 means no open session was found.
        int id = 0;
        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        Cursor c = handle.rawQuery2(sql, null);

        if (c != null)
        {
            if (c.moveToFirst())
            {
                id = c.getInt(c.getColumnIndex("primary_id"));
            }

            c.close();
        }

        return id;
    }

    public int getLastClosedId()
    {
        // A result of 0 means no closed session exists. The pattern matches getOpenId but uses the
        // opposite s_end condition.
        String sql = "SELECT primary_id FROM ReportSession WHERE s_end IS NOT NULL ORDER BY primary_id desc LIMIT 1";

        int id = 0;
        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        Cursor c = handle.rawQuery2(sql, null);

        if (c != null)
        {
            if (c.moveToFirst())
            {
                id = c.getInt(c.getColumnIndex("primary_id"));
            }

            c.close();
        }

        return id;
    }

    public ArrayList<SessionRecord> getRecentClosed()
    {
        String sql = "SELECT * FROM (SELECT * FROM ReportSession WHERE s_end IS NOT NULL ORDER BY primary_id desc LIMIT 10) ORDER BY primary_id asc";

        return query(sql, null);
    }

    public ArrayList<SessionRecord> getSessionsByType(String type)
    {
        // This returns each session that has at least one element of the given type, once each, in
        // ascending id order.
        String sql =
                "SELECT * FROM ReportSession WHERE primary_id IN (SELECT DISTINCT s_id FROM ReportElement WHERE r_type=?) ORDER BY primary_id asc";

        String[] args = new String[]{type};

        return query(sql, args);
    }


    public final ArrayList<SessionRecord> query(String sql, String[] selectionArgs)
    {
        ArrayList<SessionRecord> list = new ArrayList<>();

        final SqlDatabase.SqlExecutor handle = database.getExecutor();
        Cursor c = handle.rawQuery2(sql, selectionArgs);

        if (c != null)
        {
            if (c.moveToFirst())
            {
                do
                {
                    list.add(fromCursor(c));
                } while (c.moveToNext());
            }

            c.close();
        }

        return list;
    }

    public ContentValues toValues(long startTime, JSONObject config)
    {
        ContentValues values = new ContentValues();

        values.put("s_start", startTime);

        // A null config is stored as SQL NULL, which parseData later reads as an empty JSONObject.
        String info = (config != null ? config.toString() : null);

        values.put("s_data", info);

        return values;
    }

    /**
     * This is used by closeOpenSessions to set only the end column.
     */
    public static ContentValues toSessionEndValues(long endTime)
    {
        ContentValues values = new ContentValues();

        values.put("s_end", endTime);

        return values;
    }


    public SessionRecord fromCursor(Cursor cursor)
    {
        JSONObject data = parseData(cursor, cursor.getColumnIndex("s_data"));


        // A missing column gives -1 here, and the time then stays 0. Queries that select fewer
        // columns still map.
        int startIndex = cursor.getColumnIndex("s_start");
        long loadedStart = 0;
        if (startIndex >= 0)
        {
            loadedStart = cursor.getLong(startIndex);
        }

        int endIndex = cursor.getColumnIndex("s_end");
        long loadedEnd = 0;
        if (endIndex >= 0)
        {
            loadedEnd = cursor.getLong(endIndex);
        }

        // primary_id is read without a presence check, so every query must select it.
        SessionRecord entry = new SessionRecord(
                cursor.getInt(cursor.getColumnIndex("primary_id")),
                loadedStart,
                data,
                loadedEnd
        );

        return entry;
    }

    public final JSONObject parseData(Cursor cursor, int index)
    {
        JSONObject info;

        // A negative index means the column was not selected.
        if (index < 0)
        {
            info = new JSONObject();
        }
        else
        {
            String data = cursor.getString(index);
            if (data != null)
            {
                try
                {
                    info = new JSONObject(data);
                }
                catch (JSONException e)
                {
                    // Malformed JSON is dropped without error, and the record gets an empty
                    // object.
                    info = new JSONObject();
                }
            }
            else
            {
                info = new JSONObject();
            }
        }

        return info;
    }

}
