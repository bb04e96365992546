/*
 * Keeps one ServiceStatus profile in the MobileProfile table, reached through the shared
 * DatabaseHelper. saveProfile first tries an update keyed on msisdn and inserts only when no row
 * changed. toContentValues stamps each write with the current time in lastUpdateTic. loadProfile
 * reads that stamp back into the profile's timestamp field, along with the stored limits.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.net.http.routing.ServiceStatus;
import org.slf4j.LoggerFactory;

public final class MobileProfileStore
{
    static
    {
        LoggerFactory.getLogger(MobileProfileStore.class);
    }

    public final DatabaseHelper helper;

    public MobileProfileStore(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public void clearProfiles()
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row in the table, not only one profile.
        db.delete( "MobileProfile", null, null);
    }

    public boolean saveProfile(ServiceStatus profile)
    {
        if(profile == null)
        {
            return false;
        }

        // The update goes first, so saving again for the same msisdn rewrites the existing row
        // instead of adding a second one. The result is the number of rows that changed.
        long rows = helper.getWritableDatabase().update("MobileProfile", toContentValues(profile), "msisdn=?", new String[]{profile.getMsisdn()});

        long id = 0;

        if(rows == 0)
        {
            // Reached only when no row matched. SQLiteDatabase.insert returns -1 if the insert
            // fails.
            id = helper.getWritableDatabase().insert("MobileProfile", null, toContentValues(profile));
        }

        // id starts at 0, so a save that went through the update path is not read as a failed
        // insert. The save counts as successful if either the update changed a row or the insert
        // returned a row id.
        if(rows > 0 || id != -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public ServiceStatus loadProfile()
    {
        ServiceStatus profile = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        // The column order here must match the idx sequence below, because values are read by
        // position rather than by name.
        String query = "SELECT lastUpdateTic,msisdn,state,maxRulesNumber,maxActiveRulesNumber,maxContactsPerRule FROM MobileProfile";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor != null)
        {
            // Only the first row is read. An empty table leaves profile null, and null is what the
            // method returns.
            if(cursor.moveToFirst())
            {
                profile = new ServiceStatus();

                int idx = 0;
                profile.timestamp = cursor.getLong(idx++);
                profile.setMsisdn(cursor.getString(idx++));
                profile.setState(cursor.getString(idx++));
                profile.setMaxRulesNumber(cursor.getInt(idx++));
                profile.setMaxActiveRulesNumber(cursor.getInt(idx++));
                profile.setMaxContactsPerRule(cursor.getInt(idx++));
            }
            cursor.close();
        }

        return profile;
    }

    public static ContentValues toContentValues(ServiceStatus profile)
    {
        ContentValues values = new ContentValues();
        // The stamp is the time of writing, not any value carried by the profile. loadProfile
        // later copies it into the timestamp field.
        values.put("lastUpdateTic", System.currentTimeMillis());
        values.put("msisdn", profile.getMsisdn());
        values.put("state", profile.getState());
        values.put("maxRulesNumber", profile.getMaxRulesNumber());
        values.put("maxActiveRulesNumber", profile.getMaxActiveRulesNumber());
        values.put("maxContactsPerRule", profile.getMaxContactsPerRule());

        return values;
    }
}
