package app.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.SoundData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.GreetingUtils;
import app.line.model.ContactRecord;
import app.text.StringUtils;

import org.slf4j.LoggerFactory;

/**
 * Accessor for the {@code Greeting} table.
 **/
public final class GreetingDao
{
    public final DatabaseHelper database;

    static
    {
        LoggerFactory.getLogger(GreetingDao.class);
    }

    public GreetingDao(DatabaseHelper context) { database = context; }

    // =====================================================================================
    // HELPER METHODS
    // =====================================================================================

    public final void addContact(GreetingData inGroupedGreetingData, long inIdContact, String inPhones) throws JSONException
    {
        // A null phone string, which is what the LEFT JOIN yields for a greeting without contacts,
        // adds no contact at all.
        if (inPhones != null)
        {
            JSONObject jsonContact = new JSONObject();
            jsonContact.put("contactId", inIdContact);

            // Split the comma-separated phone numbers of the contact.
            List<String> phones = StringUtils.split2(inPhones, "\\s*,\\s*");

            // With no phones the JSON has no "phones" key; fromJson decides whether such a contact
            // is kept.
            if (!phones.isEmpty())
            {
                jsonContact.put("phones", new JSONArray(phones));
            }

            GreetingContactData greetingContactData = GreetingContactData.fromJson(
                    inGroupedGreetingData.getGreetingId(), jsonContact);

            // fromJson may reject the contact, and then the greeting's list is left untouched (and
            // possibly still null).
            if (greetingContactData != null)
            {
                // Create the contact list if needed.
                if (inGroupedGreetingData.getContacts() == null)
                {
                    inGroupedGreetingData.setContacts(new ArrayList<GreetingContactData>());
                }

                // Populate the greeting's contact list.
                inGroupedGreetingData.getContacts().add(greetingContactData);
            }
        }
    }

    public final boolean existsQuery(String sql, String[] args)
    {
        Cursor query = null;
        try
        {
            query = database.getReadableDatabase().rawQuery(sql, args);
            // True as soon as the query returns at least one row; the row's values are never read.
            if (query != null)
            {
                boolean result = false;
                if (query.getCount() > 0)
                {
                    query.moveToFirst();
                    result = true;
                }
                query.close();

                return result;
            }
        }
        catch (SQLException ignore)
        {
            // Return false by default.
            if (query != null) { query.close(); }
        }

        // Also reached when rawQuery returns null or fails, so a query error looks like "not
        // found".
        return false;
    }

    /**
     * Builds one {@link GreetingData} per row of the passed query, with its planning but
     * without contacts.
     *
     * @param inSql    a {@link String} implementing an SQL query.
     * @param inArgs   the values bound to the {@code ?} placeholders of the query.
     * @return a (possibly empty, but never {@code null}) list of the greetings built from the
     * query results.
     */
    public final ArrayList<GreetingData> queryGreetingSummaries(String inSql, String[] inArgs)
    {
        ArrayList<GreetingData> resultData = new ArrayList<>();

        // Column indexes below follow the SELECT in getPlannedGreetings: 0 greetingId, 1 label, 2
        // type, 3 isActive, 4 priority, 5 soundId, 6 lineId, 7 to 11 planning.
        Cursor cursor = database.getReadableDatabase().rawQuery(inSql, inArgs);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("label", cursor.getString(1));
                        jsonObject.put("typeGreeting", GreetingUtils.greetingTypeName(cursor.getInt(2)));
                        // isActive is stored as an integer 0/1, so any non-zero value reads as
                        // active.
                        jsonObject.put("isActive", cursor.getInt(3) != 0);
                        jsonObject.put("priority", cursor.getLong(4));
                        jsonObject.put("soundId", cursor.getLong(5));

                        // A planning is always attached here because the caller selects only rows
                        // with hasPlanning=1.
                        JSONObject jsonPlanning = new JSONObject();
                        jsonPlanning.put("dayMask", cursor.getLong(7));
                        jsonPlanning.put("startDate", cursor.getLong(8));
                        jsonPlanning.put("endDate", cursor.getLong(9));
                        jsonPlanning.put("startTime", cursor.getLong(10));
                        jsonPlanning.put("endTime", cursor.getLong(11));

                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("planning", jsonPlanning);
                        jsonObject.put("params", jsonParams);

                        GreetingData data = GreetingData.fromJson(
                                cursor.getString(6), cursor.getLong(0), jsonObject);
                        // Rows rejected by fromJson are skipped, so the result can be shorter than
                        // the row count.
                        if (data != null)
                        {
                            resultData.add(data);
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            catch (JSONException ex)
            {
                // Close any open cursor if we had an issue while processing.
                if (!cursor.isClosed())
                {
                    // On a JSON error, the greetings built so far are still returned.
                    cursor.close();
                }
            }
        }

        return resultData;
    }

    /**
     * Runs a greeting query joined with the {@code GreetingContact} table and builds one
     * {@link GreetingData} per greeting, holding its {@link GreetingContactData contacts}.
     *
     * @param sql      the {@link String} implementing an SQL query.
     * @param sqlArgs  the value or values which are injected in the SQL query for the {@code =?} columns.
     * @return a (possibly empty, but never {@code null}) {@link ArrayList list} of {@link GreetingData}
     * instances.
     */
    public final ArrayList<GreetingData> queryGreetings(String sql, String[] sqlArgs)
    {
        // Result if something nasty happens.
        ArrayList<GreetingData> result = new ArrayList<>();

        // Which record the contact data are currently being added to.
        GreetingData currentGreetingData = null;

        // Columns expected: 0 greetingId, 1 label, 2 type, 3 isActive, 4 priority, 5
        // lastSoundUpdateDate, 6 soundId, 7 lineId, 8 to 12 planning, 13 hasPlanning, 14 md5sum,
        // 15 contactId, 16 phones.
        Cursor cursor = database.getReadableDatabase().rawQuery(sql, sqlArgs);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        // The join yields one row per contact, so the same greeting repeats over
                        // several rows; grouping relies on the query being ordered by greetingId.
                        long greetingId = cursor.getLong(0);

                        // If this greeting isn't the current one, build another GreetingData instance.
                        if (currentGreetingData == null || currentGreetingData.getGreetingId() != greetingId)
                        {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("label", cursor.getString(1));
                            jsonObject.put("typeGreeting", GreetingUtils.greetingTypeName(cursor.getInt(2)));
                            jsonObject.put("isActive", cursor.getInt(3) != 0);
                            jsonObject.put("priority", cursor.getLong(4));
                            // soundId sits at column 6 and the last sound update date at 5, the
                            // reverse of the JSON key order here.
                            jsonObject.put("soundId", cursor.getLong(6));
                            jsonObject.put("dtLastSoundUpdateGreeting", cursor.getLong(5));

                            // Build a planning entry.
                            boolean hasPlanning = cursor.getLong(13) != 0;
                            JSONObject jsonParams = new JSONObject();
                            if (hasPlanning)
                            {
                                JSONObject jsonPlanning = new JSONObject();
                                jsonPlanning.put("dayMask", cursor.getLong(8));
                                jsonPlanning.put("startDate", cursor.getLong(9));
                                jsonPlanning.put("endDate", cursor.getLong(10));
                                jsonPlanning.put("startTime", cursor.getLong(11));
                                jsonPlanning.put("endTime", cursor.getLong(12));
                                jsonParams.put("planning", jsonPlanning);
                            }

                            jsonObject.put("params", jsonParams);
                            jsonObject.put("MD5", cursor.getString(14));

                            // Set the new greeting as the currently processed one.
                            currentGreetingData = GreetingData.fromJson(
                                    cursor.getString(7), cursor.getLong(0), jsonObject);
                            // When fromJson rejects a greeting, currentGreetingData becomes null
                            // and the next row rebuilds it, so each of that greeting's rows is
                            // retried and dropped.
                            if (currentGreetingData != null)
                            {
                                result.add(currentGreetingData);
                            }
                        }

                        // With the LEFT JOIN, a greeting without contacts gives a single row whose
                        // contactId is 0 and phones null, which addContact ignores.
                        if (currentGreetingData != null)
                        {
                            // Add the contact to the greeting.
                            addContact(currentGreetingData, cursor.getLong(15), cursor.getString(16));
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            catch (JSONException ex)
            {
                // Close any open cursor if we had an issue while processing.
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return result;
    }

    public static ContentValues toContentValues(String inLineId, long inGreetingId, JSONObject inJsonData)
    {
        ContentValues contentValues = new ContentValues();

        // Standard greeting fields.
        contentValues.put("lineId", inLineId);
        contentValues.put("greetingId", inGreetingId);
        // Stamped on every save, so deleteOutdatedGreetings can remove the greetings not refreshed
        // since a sync started.
        contentValues.put("lastUpdateTic", System.currentTimeMillis());
        contentValues.put("label", inJsonData.optString("label"));
        // An unknown or missing type name falls back to type 4.
        int greetingTypeValue = GreetingUtils.parseGreetingType(
                inJsonData.optString("typeGreeting"), 4);
        contentValues.put("greetingType", greetingTypeValue);
        contentValues.put("isActive", inJsonData.optBoolean("isActive") ? 1 : 0);
        contentValues.put("priority", inJsonData.optLong("priority"));
        contentValues.put("lastSoundUpdateDate", inJsonData.optLong("dtLastSoundUpdateGreeting"));
        contentValues.put("soundId", inJsonData.optLong("soundId"));

        // Timed greetings data. Check if there are any planning instructions to honour.
        JSONObject params = inJsonData.optJSONObject("params");
        JSONObject planning = null;
        if (params != null)
        {
            planning = params.optJSONObject("planning");
        }
        int planningValue = 0;
        if (planning != null)
        {
            // A planning covering every day of the week (mask 127) is stored
            // with a day mask of 0 in database.
            if (planning.optLong("dayMask") == 0b01111111L)
            {
                contentValues.put("dayMask", 0);
            }
            else
            {
                contentValues.put("dayMask", planning.optLong("dayMask"));
            }

            contentValues.put("startDate", planning.optLong("startDate"));
            contentValues.put("endDate", planning.optLong("endDate"));

            // Missing times are stored as null.
            if (!planning.has("startTime"))
            {
                contentValues.put("startTime", (Long) null);
            }
            else
            {
                contentValues.put("startTime", planning.optLong("startTime"));
            }
            if (!planning.has("endTime"))
            {
                contentValues.put("endTime", (Long) null);
            }
            else
            {
                contentValues.put("endTime", planning.optLong("endTime"));
            }

            // hasPlanning is 1 only when a "planning" object exists; the planning columns are not
            // cleared otherwise, so old values may remain on update.
            planningValue = 1;
        }
        contentValues.put("hasPlanning", planningValue);

        return contentValues;
    }

    // =====================================================================================
    // METHODS
    // =====================================================================================

    /**
     * Retrieves every {@link GreetingData greeting} of every line, with its sound identifier
     * and whether its sound was fetched before its last sound update.
     *
     * @return a non-{@code null} {@link List list} of {@link GreetingData} instances.
     * @see #getGreetingsForLine(String)
     * @see #getPlannedGreetings(String)
     * @see #findGreetingByPhone(String, long, String)
     * @see #getAllGreetingsWithContacts()
     */
    public ArrayList<GreetingData> getAllGreetings()
    {
        ArrayList<GreetingData> greetingDataList = new ArrayList<>();

        // List all the greetings of every line.
        final String sql = "SELECT greetingId,lineId,soundFetchDate,lastSoundUpdateDate,soundId " +
                "FROM Greeting";

        Cursor cursor = database.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        JSONObject json = new JSONObject();
                        long lastUpdateGreetingDate = cursor.getLong(3);
                        long soundFetchDate = cursor.getLong(2);

                        // "gbos" is true when the sound was fetched before the greeting's sound
                        // was last updated; for example, a fetch at 100 and an update at 200 give
                        // true.
                        json.put("gbos", soundFetchDate < lastUpdateGreetingDate);
                        json.put("soundId", cursor.getLong(4));

                        GreetingData greetingData = GreetingData.fromJson(cursor.getString(1), cursor.getLong(0), json);
                        if (greetingData != null)
                        {
                            greetingDataList.add(greetingData);
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            catch (JSONException ignore)
            {
                // Close any open cursor if we had an issue while processing.
                if (!cursor.isClosed()) { cursor.close(); }
            }
        }

        return greetingDataList;
    }

    /**
     * Retrieves the list of every {@link GreetingData greeting} of every line, along with
     * their {@link GreetingContactData contacts}.
     *
     * @return a non-{@code null} {@link List list} of {@link GreetingData} instances.
     * @see #getGreetingsForLine(String)
     * @see #getPlannedGreetings(String)
     * @see #findGreetingByPhone(String, long, String)
     * @see #getAllGreetings()
     */
    public ArrayList<GreetingData> getAllGreetingsWithContacts()
    {
        // Retrieves all the greeting set.
        final String sql = "SELECT " +
                "A.greetingId,label,greetingType,isActive,priority,lastSoundUpdateDate,soundId,lineId," +
                "dayMask,startDate,endDate,startTime,endTime,hasPlanning,A.md5sum,B.contactId," +
                "B.phones " +
                "FROM Greeting A " +
                "LEFT JOIN GreetingContact B " +
                "ON A.greetingId = B.greetingId " +
                "ORDER BY A.greetingId";

        // Common to every query.
        return queryGreetings(sql, null);
    }

    /**
     * Contacts come from the full join, so greetings without a valid contact contribute nothing.
     */
    public ArrayList<GreetingContactData> getAllContacts()
    {
        // Get all the greetings of every line.
        final ArrayList<GreetingData> greetings = getAllGreetingsWithContacts();

        ArrayList<GreetingContactData> greetingContactData = new ArrayList<>();

        // Collect the contacts of every greeting.
        if (!greetings.isEmpty())
        {
            for (GreetingData greetingData : greetings)
            {
                if (greetingData.getContacts() != null && !greetingData.getContacts().isEmpty())
                {
                    greetingContactData.addAll(greetingData.getContacts());
                }
            }
        }

        return greetingContactData;
    }


    /**
     * Retrieves the list of every {@link GreetingData greeting} defined for a given line ID,
     * along with their {@link GreetingContactData contacts}.
     *
     * @param inLineId  the line ID for which we want to retrieve the greetings set.
     * @return a non-{@code null} {@link List list} of {@link GreetingData} instances linked to
     * the passed {@code inLineId}.
     * @see #getPlannedGreetings(String)
     * @see #findGreetingByPhone(String, long, String)
     * @see #getAllGreetings()
     */
    public ArrayList<GreetingData> getGreetingsForLine(String inLineId)
    {
        // If the passed line ID is invalid --> return a empty default value.
        if (TextUtils.isEmpty(inLineId)) return new ArrayList<>();

        // Retrieves all the greeting set.
        final String sql = "SELECT " +
                "A.greetingId,label,greetingType,isActive,priority,lastSoundUpdateDate,soundId,lineId," +
                "dayMask,startDate,endDate,startTime,endTime,hasPlanning,A.md5sum,B.contactId," +
                "B.phones " +
                "FROM Greeting A " +
                "LEFT JOIN GreetingContact B " +
                "ON A.greetingId = B.greetingId " +
                "WHERE lineId=? " +
                "ORDER BY A.greetingId";

        // Common to every query.
        return queryGreetings(sql, new String[]{inLineId});
    }


    /**
     * Retrieves the list of planned greetings for a given line ID. The returned
     * {@link List list} is empty if the database does not store any planned greetings
     * for {@code inLineId}.
     *
     * @param inLineId  the line ID for which we want to retrieve the planned greetings
     *                  set.
     * @return a non-{@code null} {@link List list} of planned greetings for the passed
     * {@code inLineId}.
     * @see #getGreetingsForLine(String)
     * @see #getAllGreetings()
     */
    public ArrayList<GreetingData> getPlannedGreetings(String inLineId)
    {
        // If the passed line ID is invalid --> return a empty default value.
        if (TextUtils.isEmpty(inLineId)) return new ArrayList<>();

        // Retrieves all the greeting set.
        final String sql = "SELECT " +
                "greetingId,label,greetingType,isActive,priority,soundId,lineId," +
                "dayMask,startDate,endDate,startTime,endTime " +
                "FROM Greeting WHERE " +
                "lineId=? " +
                "AND hasPlanning=1 " +
                "ORDER BY Greeting.greetingId";

        // Common to every query. Do not treat phone numbers.
        return queryGreetingSummaries(sql, new String[]{inLineId});
    }

    /**
     * Counts the greetings of type 4 for a given line ID.
     *
     * @param inLineId  the line ID for which this request must execute.
     * @return the number of matching greetings, or zero if none could be found or the query
     * failed.
     */
    public long countCustomGreetings(String inLineId)
    {
        Cursor query = null;
        try
        {
            // The type is bound as the string "4"; SQLite's type affinity still matches the
            // integer column.
            final String sql = "SELECT count(*) FROM Greeting WHERE lineId=? AND greetingType=?";

            query = database.getReadableDatabase().
                    rawQuery(sql, new String[]{inLineId, Integer.toString(4)});
            if (query != null)
            {
                long result = 0;
                if (query.getCount() > 0)
                {
                    query.moveToFirst();
                    result = query.getLong(0);
                }
                query.close();

                return result;
            }
        }
        catch (SQLException ignore)
        {
            // Return default value of 0.
            if (query != null) { query.close(); }
        }

        return 0;
    }

    /**
     * Counts how many greetings are defined for a given line ID and marked as active.
     *
     * @param inLineId  the line ID for which this request must execute.
     * @return the number of active greetings found for {@code inLineId}, or zero if
     * none could be found or if {@code inLineId} is {@code null} or empty.
     */
    public int countActiveGreetings(String inLineId)
    {
        // Nothing to do if provided identifier is null or empty.
        if (TextUtils.isEmpty(inLineId))
        {
            return 0;
        }

        Cursor query = null;
        try
        {
            final String sql = "SELECT count(*) FROM Greeting WHERE lineId=? AND isActive=1";
            query = database.getReadableDatabase().rawQuery(sql, new String[]{inLineId});

            int result = 0;
            if (query != null)
            {
                // count(*) always returns one row, so only a failed query yields the default 0.
                if (query.moveToFirst())
                {
                    result = query.getInt(0);
                }

                query.close();

                return result;
            }
        }
        catch (SQLException ignore)
        {
            // Return default value of 0.
            if (query != null) { query.close(); }
        }

        return 0;
    }

    /**
     * Looks for another greeting of the line, other than {@code inGreetingId}, whose contacts
     * hold the passed phone number.
     *
     * @param inLineId  the line identifier indicating which of the greeting settings we want to
     *                  query against.
     * @param inGreetingId  the identifier of the greeting to leave out of the search.
     * @param inAddress the phone number for which we've to search greetings against.
     * @return a {@link GreetingData} instance for {@code inLineId} and {@code inGreetingId},
     * holding the label and contact of the matching greeting, or {@code null} if none matches.
     */
    public GreetingData findGreetingByPhone(String inLineId, long inGreetingId, String inAddress)
    {
        // If provided address is empty or lineId --> nothing to do.
        if (TextUtils.isEmpty(inAddress) || TextUtils.isEmpty(inLineId))
        {
            return null;
        }

        Cursor cursor = null;
        try
        {
            // Also match the number with its "0033" prefix swapped for "0", or the other way round.
            String[] sqlArgs = new String[]{inLineId, String.valueOf(inGreetingId), inAddress, inAddress};
            if (inAddress.startsWith("0033"))
            {
                // replaceFirst takes a regex, which is harmless here since "0033" and "0" have no
                // special characters.
                sqlArgs[3] = inAddress.replaceFirst("0033", "0");
            }
            else if (inAddress.startsWith("0"))
            {
                sqlArgs[3] = inAddress.replaceFirst("0", "0033");
            }

            final String sql = "SELECT A.label, B.contactId, B.phones " +
                    "FROM Greeting A " +
                    "LEFT JOIN GreetingContact B " +
                    "ON A.greetingId = B.greetingId " +
                    "WHERE lineId=? AND A.greetingId !=? AND (B.phones LIKE '%' || ? ||'%' OR B.phones LIKE '%' || ? ||'%') " +
                    "GROUP BY A.greetingId";
            cursor = database.getReadableDatabase().rawQuery(sql, sqlArgs);
            GreetingData result = null;
            if (cursor != null)
            {
                // The loop runs at most once because of the break; only the first matching
                // greeting is used.
                while (cursor.moveToFirst())
                {
                    // The result carries the caller's line and greeting identifiers, not those of
                    // the greeting that matched; only its label and contact are copied.
                    GreetingData greeting = new GreetingData(inLineId, inGreetingId);
                    greeting.setLabel(cursor.getString(0));
                    addContact(greeting, cursor.getLong(1), cursor.getString(2));

                    result = greeting;

                    break;
                }
                cursor.close();

                return result;
            }
        }
        catch (JSONException ignore)
        {
            // cursor is never null here, because a JSON error can only happen after rawQuery has
            // returned a cursor.
            cursor.close();
        }
        catch (SQLException ignore) { if (cursor != null) { cursor.close(); } }

        return null;
    }

    public boolean hasGreetingWithLabel(String inLineId, String inLabel)
    {
        // The label is compared exactly as stored, and any greeting of the line counts, including
        // the one being edited.
        return existsQuery("SELECT greetingId FROM Greeting WHERE label=? and lineId=?",
                new String[]{inLabel, inLineId});
    }

    public boolean hasOtherGreetingWithLabel(String inLineId, String inLabel,
            long inGreetingId)
    {
        final String sql = "SELECT greetingId FROM Greeting " +
                "WHERE lineId=? and label=? and greetingId !=?";
        return existsQuery(sql, new String[]{inLineId, inLabel, String.valueOf(inGreetingId)});
    }

    public void saveGreeting(String inLineId, JSONObject inGreetingData)
    {
        // Skip values without greeting identifier.
        if (inGreetingData == null || !inGreetingData.has("idGreeting"))
        {
            return;
        }

        // Update the greeting, or insert it if it isn't stored yet.
        final long greetingId = inGreetingData.optLong("idGreeting");
        // Update first; insert only when no row matched, so the same identifier is never inserted
        // twice for a line.
        long updatedOrInserted = database.getWritableDatabase().update("Greeting",
                toContentValues(inLineId, greetingId, inGreetingData),
                "lineId=? AND greetingId=?",
                new String[]{inLineId, "" + greetingId});

        if (updatedOrInserted == 0)
        {
            database.getWritableDatabase().insert("Greeting", null,
                    toContentValues(inLineId, greetingId, inGreetingData));
        }
    }

    /**
     * Sets the type of a greeting. Types other than 0 to 4 are ignored.
     *
     * @param inLineId       the identifier of the line for which this
     *                       request holds.
     * @param inGreetingId   the identifier of the greeting to update.
     * @param inGreetingType the new type of the greeting.
     */
    public void setGreetingType(String inLineId, long inGreetingId, int inGreetingType)
    {
        // Any other value is silently ignored and the stored type stays unchanged.
        if (inGreetingType == 3 || inGreetingType == 2 || inGreetingType == 0
                || inGreetingType == 1 || inGreetingType == 4)
        {
            ContentValues values = new ContentValues();
            values.put("greetingType", inGreetingType);

            database.getWritableDatabase().update("Greeting", values,
                    "lineId=? AND greetingId=?",
                    new String[]{inLineId, String.valueOf(inGreetingId)});
        }
    }

    /**
     * Sets a greeting as active or inactive.
     *
     * @param inLineId     the identifier of the line for which this
     *                     request holds.
     * @param inGreetingId the identifier of the greeting that we
     *                     want to change activation status.
     * @param inActive     whether {@code inGreetingId} must be
     *                     set as active ({@code true}) or not
     *                     ({@code false}).
     */
    public void setGreetingActive(String inLineId, long inGreetingId, boolean inActive)
    {
        ContentValues values = new ContentValues();
        values.put("isActive", inActive ? 1 : 0);

        database.getWritableDatabase().update("Greeting", values,
                "lineId=? AND greetingId=?",
                new String[]{inLineId, String.valueOf(inGreetingId)});
    }

    public void updateSoundMd5(String inLineId, long inGreetingId, String inMd5)
    {
        ContentValues values = new ContentValues();
        values.put("md5sum", inMd5);
        // The fetch date is set to now, so getAllGreetings reports "gbos" as false until
        // lastSoundUpdateDate is moved later.
        values.put("soundFetchDate", System.currentTimeMillis());

        database.getWritableDatabase().update("Greeting", values,
                "lineId=? AND greetingId=?",
                new String[]{inLineId, String.valueOf(inGreetingId)});
    }

    public void updateSoundMd5BySoundId(long inSoundId, String inMd5)
    {
        ContentValues values = new ContentValues();
        values.put("md5sum", inMd5);
        values.put("soundFetchDate", System.currentTimeMillis());

        // Updates every greeting sharing the sound, whatever its line.
        database.getWritableDatabase().update("Greeting", values,
                "soundId=?",
                new String[]{String.valueOf(inSoundId)});
    }

    /**
     * Removes a greeting entry from the database.
     *
     * @param inLineId     the identifier of the line for which this
     *                     request holds.
     * @param inGreetingId the identifier of the greeting to remove.
     */
    public void deleteGreeting(String inLineId, long inGreetingId)
    {
        // Contact rows are not deleted here; deleteContacts must be called separately.
        database.getWritableDatabase().delete(
                "Greeting", "lineId=? AND greetingId=?",
                new String[]{inLineId, String.valueOf(inGreetingId)});
    }

    /**
     * Deletes the greetings whose line is not marked as "ACTIVE" in the
     * {@code Line} table.
     */
    public void deleteInactiveLines()
    {
        // The subquery keeps only lines whose customerPath is "ACTIVE"; greetings of lines missing
        // from Line are deleted too.
        database.getWritableDatabase().delete("Greeting", "lineId NOT IN (SELECT lineId FROM Line WHERE customerPath=\"ACTIVE\")", null);
    }


    /**
     * Deletes the greetings of a given line ID which were last updated before
     * a given timestamp.
     *
     * @param inLineId          the line ID indicating which of the greetings we
     *                          want to delete from the database.
     * @param inUpdateStartTime a timestamp; any greeting of the line whose last
     *                          update timestamp is prior to it is deleted.
     */
    public void deleteOutdatedGreetings(String inLineId, long inUpdateStartTime)
    {
        // The comparison is strict, so greetings saved at exactly inUpdateStartTime are kept.
        database.getWritableDatabase().delete(
                "Greeting", "lineId=? AND lastUpdateTic<?",
                new String[]{inLineId, String.valueOf(inUpdateStartTime)});
    }

    public List<SoundData> getGreetingSounds(String inLineId, Context inContext,
                                             List<ContactRecord> inContacts)
    {
        final String sql = "SELECT " +
                "greetingId,label,greetingType,lineId,md5sum,soundId FROM " +
                "Greeting WHERE greetingType!=\"3\" AND greetingType!=\"2\" AND lineId=?";

        return querySounds(sql, new String[]{inLineId}, inContext, inContacts);
    }

    public final List<SoundData> querySounds(String inSql, String[] inArgs, Context inContext, List<ContactRecord> inContacts)
    {
        List<SoundData> result = new ArrayList<>();

        Cursor cursor = database.getReadableDatabase().rawQuery(inSql, inArgs);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        JSONObject soundEntry = new JSONObject();

                        // Columns are looked up by name, so the SELECT may list them in any order,
                        // but each must be present.
                        soundEntry.put("idGreeting", cursor.getLong(cursor.getColumnIndex("greetingId")));
                        soundEntry.put("label", cursor.getString(cursor.getColumnIndex("label")));
                        soundEntry.put("typeGreeting", GreetingUtils.greetingTypeName(cursor.getInt(cursor.getColumnIndex("greetingType"))));
                        soundEntry.put("lineId", cursor.getString(cursor.getColumnIndex("lineId")));
                        soundEntry.put("MD5", cursor.getString(cursor.getColumnIndex("md5sum")));
                        // soundId is read as a string, unlike the other query paths, which read it
                        // as a long.
                        soundEntry.put("soundId", cursor.getString(cursor.getColumnIndex("soundId")));

                        SoundData.GreetingSoundData soundData = GreetingUtils.parseGreetingSound(inContext, soundEntry, inContacts);
                        if (soundData != null)
                        {
                            result.add(soundData);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            catch (JSONException ex)
            {
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Retrieves a given {@link GreetingData greeting} provided both its identifier
     * and the line ID which it's *assigned* to. This will collect all the phone
     * numbers the {@link GreetingData greeting} is linked to.
     *
     * @param lineId the line identifier indicating which of the greeting settings we want to
     *               query against.
     * @param greetingId  the identifier of the {@link GreetingData greeting}.
     * @return a {@link GreetingData} instance, or {@code null} if no greeting
     * could be queried.
     */
    public GreetingData findGreeting(String lineId, long greetingId)
    {
        // Retrieves all the numbers of a given greeting.
        final String sql = "SELECT " +
                "A.greetingId,label,greetingType,isActive,priority," +
                "lastSoundUpdateDate,soundId,lineId,dayMask,startDate,endDate,startTime," +
                "endTime,hasPlanning,A.md5sum,B.contactId,B.phones " +
                "FROM Greeting A " +
                "LEFT JOIN GreetingContact B " +
                "ON A.greetingId = B.greetingId " +
                "WHERE A.lineId=? AND A.greetingId=? " +
                "ORDER BY A.greetingId";

        // Common to every query.
        ArrayList<GreetingData> arrayList = queryGreetings(
                sql, new String[]{lineId, String.valueOf(greetingId)});
        // The greeting's contacts all come from the first element because queryGreetings groups
        // every joined row of one greeting into it.
        return !arrayList.isEmpty() ? arrayList.get(0) : null;
    }
}
