package session.store;

import org.slf4j.LoggerFactory;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.identity.StringCipher;
import app.report.storage.ReportSessionDao;
import app.report.storage.SqlDatabase;
import session.store.model.SessionRecord;

/**
 * SessionJsonMapper
 *
 * The component responsible to serialize/deserialize session record's extras object.
 * It takes a record (Json object) and save it into database as a json string (encrypted).
 * The opposite operation is triggered when read  data in from cursor.
 *
 */
public class SessionJsonMapper extends ReportSessionDao
{
    static
    {
        LoggerFactory.getLogger( SessionJsonMapper.class );
    }

    /**
     * Public constructor
     *
     * @param database
     */
    public SessionJsonMapper( SqlDatabase database )
    {
        super( database );
    }

    @Override
    public ContentValues toValues( long sessionId, JSONObject record )
    {
        // The stored extras object only ever holds the single key "jck"; a null record is stored
        // as an empty object.
        JSONObject enc = new JSONObject();
        try
        {
            if(record != null)
            {
                // The whole record is encrypted as one JSON string, so its inner keys cannot be
                // queried in SQL.
                enc.put("jck", StringCipher.encrypt( record.toString()));
            }

        }
        catch(JSONException je)
        {
            // Silent
        }

        return super.toValues( sessionId, enc );
    }

    @Override
    public SessionRecord fromCursor(Cursor cursor )
    {
        SessionRecord rec = super.fromCursor( cursor);

        // Rows without "jck" are returned as read, so extras written without encryption still
        // load.
        if(rec.extras.has("jck"))
        {
            try
            {
                return new SessionRecord(
                        rec.rowId,
                        rec.sessionId,
                        new JSONObject(StringCipher.decrypt(rec.extras.optString("jck"))),
                        rec.timestamp);
            }
            catch(JSONException je)
            {
                // If the decrypted text is not valid JSON, the raw record is returned, still
                // holding the "jck" wrapper.
                return rec;
            }
        }

        return rec;
    }
}
