/*
 * Writes and removes the contact attached to a routing in the RoutingContact table, keyed on
 * lineId and routingId. The numbers stored here are read back by RoutingStore's join, which splits
 * the msisdn column on commas.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.text.StringUtils;
import app.util2.PhoneNumbers;
import com.welvelia.android.vvm.data.model.VVMContact;
import org.slf4j.LoggerFactory;

public class RoutingContactStore
{
    static
    {
        LoggerFactory.getLogger(RoutingContactStore.class);
    }

    public final DatabaseHelper helper;

    public RoutingContactStore(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public boolean saveContact(String lineId, String routingId, VVMContact contact)
    {
        // A missing lineId, routingId or contact makes the method return false without touching
        // the database.
        if(lineId != null && routingId != null && contact != null)
        {
            // CONFLICT_REPLACE means that if the new row breaks a uniqueness constraint of the
            // table, the existing row is removed and the new one is written in its place. A failed
            // insert returns -1.
            long id = helper.getWritableDatabase().insertWithOnConflict("RoutingContact", null, toContentValues(lineId, routingId, contact), SQLiteDatabase.CONFLICT_REPLACE);

            if(id != -1)
            {
                return true;
            }
        }

        return false;
    }

    
    public void deleteContact(String lineId, String routingId)
    {
        if(lineId == null || routingId == null)
        {
            return;
        }

        // Removes every contact row for this routing on this line.
        helper.getWritableDatabase().delete("RoutingContact", "lineId=? AND routingId=?", new String[]{lineId, routingId});
    }

    public static ContentValues toContentValues(String lineId, String routingId, VVMContact contact)
    {
        ContentValues values = new ContentValues();
        values.put("lineId", lineId);
        values.put("routingId", routingId);
        values.put("lastName", contact.getName());
        // The numbers are normalized and then joined into one comma-separated string. For example,
        // two numbers are stored as "first,second".
        values.put("msisdn", StringUtils.join(PhoneNumbers.normalizeNumbers(contact.getNumbers()), ","));
        return values;
    }
}
