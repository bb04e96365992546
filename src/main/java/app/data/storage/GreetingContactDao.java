package app.data.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringUtils;
import app.util2.PhoneNumbers;
import app.vvm.error.ErrorMessageException;

import org.slf4j.LoggerFactory;

/**
 * Database accessor for the {@code GreetingContact} table.
 **/
public class GreetingContactDao
{
    public final DatabaseHelper database;

    static
    {
        LoggerFactory.getLogger(GreetingContactDao.class);
    }

    public GreetingContactDao(DatabaseHelper context) { database = context; }

    // =====================================================================================
    // STATIC METHODS
    // =====================================================================================

    public static void bindContact(SQLiteStatement inStatement, JSONObject inJsonItem, long inGreetingId)
            throws JSONException
    {
        // A missing "contactId" binds 0 rather than failing, so the row is still inserted.
        long contactId = inJsonItem.optLong("contactId");
        // "phones" may be absent, and then the loop below adds no number, as for an empty array.
        JSONArray phones = inJsonItem.optJSONArray("phones");

        // Bind indexes follow the column order (contactId, greetingId, phones) of the INSERT
        // prepared by insertContacts.
        inStatement.bindLong(1, contactId);
        inStatement.bindLong(2, inGreetingId);

        // Phone numbers are stored as a comma-separated string.
        ArrayList<String> phoneList = new ArrayList<>();
        // Numbers that normalizeNumber rejects are dropped, so the stored list can be shorter than
        // the JSON array, or empty.
        for (int i = 0; phones != null && i < phones.length(); i++)
        {
            // If the phone number is invalid, just skip it.
            try { phoneList.add(PhoneNumbers.normalizeNumber(phones.getString(i))); }
            catch (ErrorMessageException ignore) { /* Nothing to do */ }
        }
        // With no valid number the joined string goes through bindNullableString, so an empty list
        // is stored as whatever that helper writes for it.
        DatabaseHelper.bindNullableString(inStatement, 3, StringUtils.join(phoneList, ","));
    }

    // =====================================================================================
    // PUBLIC METHODS
    // =====================================================================================

    /**
     * Deletes all rows from the {@code GreetingContact} table which are associated with
     * a given greeting ID.
     *
     * @param inGreetingId   the identifier of the greeting for which we want to empty the contacts
     *                       list.
     * @return a {@code boolean} result indicating whether the request succeeded or not. It should
     * succeed if the operation didn't encounter any problems.
     */
    public boolean deleteContacts(long inGreetingId)
    {
        SQLiteStatement statement = null;
        try
        {
            // Delete the old contacts list for this greeting.
            final String sqlDelete = "DELETE FROM GreetingContact WHERE greetingId=?";
            // A new statement is compiled on every call, and it is closed on both the success and
            // the failure path.
            statement = database.getWritableDatabase().compileStatement(sqlDelete);
            statement.bindLong(1, inGreetingId);
            statement.execute();
            statement.close();

            // True even when no row matched; a greeting with no contacts still counts as a
            // success.
            return true;
        }
        catch (SQLException ex)
        {
            // Database error.
            if (statement != null) { statement.close(); }
            // Only SQLException is caught; any other runtime failure propagates and leaves the
            // statement open.
            return false;
        }
    }

    /**
     * Inserts a contact list from the passed JSON representation into the database.
     *
     * @param inJsonArray  the {@code org.json.JSONArray} instance storing the contacts of a greeting.
     * @param inGreetingId the numeric identifier of the parent greeting.
     * @return {@code false} if the greeting identifier is 0 or the insertion failed, {@code true}
     * otherwise.
     */
    public boolean insertContacts(JSONArray inJsonArray, long inGreetingId)
    {
        // If greeting ID is invalid, do not insert it.
        if (inGreetingId == 0)
        {
            // Zero is treated as an unset greeting identifier, so nothing is written and the
            // caller sees a failure.
            return false;
        }

        SQLiteStatement statement = null;
        try
        {
            // Insert a new contact in the greeting.
            final String sqlInsert = "INSERT INTO GreetingContact(contactId,greetingId,phones)" +
                    "VALUES (?,?,?)";
            // One compiled statement is reused for every item; each bindContact call rebinds all
            // three parameters before executing.
            statement = database.getWritableDatabase().compileStatement(sqlInsert);

            // Traverse the JSON array.
            for (int i = 0; i < inJsonArray.length(); i++)
            {
                // For each item, bind its data to the statement.
                bindContact(statement, inJsonArray.getJSONObject(i), inGreetingId);
                // Each row is inserted on its own, with no transaction, so a failure midway keeps
                // the rows already inserted while the method returns false.
                statement.executeInsert();
            }
            statement.close();

            return true;
        }
        catch (SQLException ex)
        {
            // Database error.
            if (statement != null) { statement.close(); }
            return false;
        }
        catch (JSONException ex)
        {
            if (statement != null) { statement.close(); }
            // A malformed array item stops the loop at that item, and earlier items stay inserted.
            return false;
        }
    }
}
