/*
 * Converts line records between JSON objects and rows of a SQLite table named Line, and runs the
 * inserts, updates, deletes and queries on that table. toContentValues flattens a JSON object's
 * nested lineData and userRights into columns for writing. cursorToJson rebuilds a flat JSON
 * object from one cursor row, and the find methods pass that object to UserAccount.fromJson. save
 * updates the row with the same lineId first and inserts only when no row changed. Every method
 * asks the helper for a database on each call, so this class keeps no connection between calls.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.line.model.UserAccount;
import org.slf4j.LoggerFactory;

public class LineDao {

    public final DatabaseHelper helper;

    static {
        LoggerFactory.getLogger(LineDao.class);
    }

    public LineDao(final DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * lineId is always put, but the other columns are put only when lineData is present. Without
     * lineData an update rewrites nothing but lineId. Missing keys become empty strings or 0
     * through org.json's opt methods.
     */
    public static ContentValues toContentValues(final String lineId, final JSONObject line) {
        final ContentValues result = new ContentValues();
        result.put("lineId", lineId);

        final JSONObject lineData = line.optJSONObject("lineData");

        if (lineData != null) {
            result.put("type", lineData.optString("type"));
            result.put("customerPath", lineData.optString("customerPath"));

            final String status = lineData.optString("status");
            // The stored text is the enum name, not the raw input, and ERROR is passed as the
            // fallback for text that does not parse.
            final UserAccount.ServiceStatus serviceStatus = UserAccount.ServiceStatus.parseOrDefault(status, UserAccount.ServiceStatus.ERROR);

            result.put("status", serviceStatus.name());
            result.put("statusMessage", lineData.optString("statusMessage"));

            final JSONObject userRights = lineData.optJSONObject("userRights");
            // Without userRights both mask columns are left out, so an update keeps their previous
            // values.
            if (userRights != null) {
                result.put("profileAccessMask", userRights.optInt("profileAccessMask"));
                result.put("availableGreetingMask", userRights.optInt("availableGreetingMask"));
            }

            result.put("greetingMax", lineData.optInt("greetingMax"));
            result.put("activeGreetingMax", lineData.optInt("activeGreetingMax"));
            result.put("contactMaxPerGreeting", lineData.optInt("contactMaxPerGreeting"));
            result.put("lastGreetingsUpdateDate", lineData.optLong("lastGreetingsUpdateDate"));
            result.put("lastMessagesUpdateDate", lineData.optLong("lastMessagesUpdateDate"));

            final JSONArray availableProducts = lineData.optJSONArray("availableProducts");
            // The array is stored as JSON text. When it is absent, null is put, which clears the
            // column on update.
            final String availableProductsValue = availableProducts != null ? availableProducts.toString() : null;
            result.put("availableProducts", availableProductsValue);
        }

        return result;
    }

    /**
     * The cursor must already be on a row. The result is flat, with lineId and the lineData fields
     * at one level, unlike the nested input that toContentValues reads. userRights is always
     * added, even if the mask columns hold 0.
     */
    public final JSONObject cursorToJson(final Cursor cursor) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("lineId", cursor.getString(cursor.getColumnIndex("lineId")));
        result.put("type", cursor.getString(cursor.getColumnIndex("type")));
        result.put("customerPath", cursor.getString(cursor.getColumnIndex("customerPath")));
        result.put("status", cursor.getString(cursor.getColumnIndex("status")));
        result.put("statusMessage", cursor.getString(cursor.getColumnIndex("statusMessage")));

        final JSONObject userRights = new JSONObject();
        userRights.put("profileAccessMask", cursor.getInt(cursor.getColumnIndex("profileAccessMask")));
        userRights.put("availableGreetingMask", cursor.getInt(cursor.getColumnIndex("availableGreetingMask")));
        result.put("userRights", userRights);

        result.put("greetingMax", cursor.getInt(cursor.getColumnIndex("greetingMax")));
        result.put("activeGreetingMax", cursor.getInt(cursor.getColumnIndex("activeGreetingMax")));
        result.put("contactMaxPerGreeting", cursor.getInt(cursor.getColumnIndex("contactMaxPerGreeting")));
        result.put("lastGreetingsUpdateDate", cursor.getLong(cursor.getColumnIndex("lastGreetingsUpdateDate")));
        result.put("lastMessagesUpdateDate", cursor.getLong(cursor.getColumnIndex("lastMessagesUpdateDate")));

        final String availableProductsValue = cursor.getString(cursor.getColumnIndex("availableProducts"));
        // A NULL column becomes an empty array. Text that is not valid JSON throws JSONException,
        // which the find methods catch.
        final JSONArray availableProducts = availableProductsValue != null ? new JSONArray(availableProductsValue) : new JSONArray();
        result.put("availableProducts", availableProducts);

        return result;
    }

    /**
     * Returns true only if at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAll() {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        return db.delete("Line", null, null) != 0;
    }

    public boolean deleteById(final String lineId) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        // String.valueOf turns a null id into the text "null", which matches only a row whose
        // lineId is literally that text.
        return db.delete("Line", "lineId=?", new String[]{String.valueOf(lineId)}) != 0;
    }

    /**
     * Returns false without touching the database when line is null or has no lineId key.
     */
    public boolean save(final JSONObject line) {
        boolean saved = false;

        if (line != null && line.has("lineId")) {
            final String lineId = line.optString("lineId");

            // Updating first keeps any columns that toContentValues leaves out for this input.
            final long numRowsUpdated = this.helper.getWritableDatabase().update(
                    "Line", LineDao.toContentValues(lineId, line),
                    "lineId=?",
                    new String[]{lineId});

            long insertedId = 0;

            // Insert only when no existing row was updated
            if (numRowsUpdated == 0) {
                insertedId = this.helper.getWritableDatabase().insert(
                        "Line",
                        null, LineDao.toContentValues(lineId, line));
            }

            // For example, 1 row updated gives true, while 0 rows updated followed by an insert
            // returning -1 (failure) gives false.
            saved = numRowsUpdated > 0 || insertedId != -1;
        }
        return saved;
    }

    /**
     * Returns null when no row matches or the row fails to convert. Only the first matching row is
     * read.
     */
    public UserAccount findById(String lineId) {
        final String sql = "SELECT * FROM Line WHERE lineId=?";

        final SQLiteDatabase db = this.helper.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{lineId});

        UserAccount result = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = UserAccount.fromJson(cursorToJson(cursor));
                }

                cursor.close();

            } catch (JSONException e) {
                // A JSONException can skip the close in the try block, so the cursor is closed
                // here unless it is already closed.
                if (!cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }

    /**
     * Matches rows whose customerPath equals the text form of CustomerPath.ACTIVE. Accounts for
     * which fromJson returns null are skipped.
     */
    public ArrayList<UserAccount> findActive() {
        final String sql = "SELECT * FROM Line WHERE customerPath=?";

        final SQLiteDatabase db = this.helper.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{UserAccount.CustomerPath.ACTIVE.toString()});

        final ArrayList<UserAccount> result = new ArrayList<UserAccount>();

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        final UserAccount userAccount = UserAccount.fromJson(cursorToJson(cursor));

                        if (userAccount != null) {
                            result.add(userAccount);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();

            } catch (JSONException e) {
                // When a row fails to convert, the loop stops, and the accounts collected before
                // that row are still returned.
                if (!cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }

    /**
     * Works like findActive but with no filter, and it also returns a partial list if a row throws
     * JSONException.
     */
    public ArrayList<UserAccount> findAll() {
        final SQLiteDatabase db = this.helper.getReadableDatabase();
        final Cursor cursor = db.rawQuery("SELECT * FROM Line", null);

        final ArrayList<UserAccount> result = new ArrayList<UserAccount>();

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        final UserAccount userAccount = UserAccount.fromJson(cursorToJson(cursor));

                        if (userAccount != null) {
                            result.add(userAccount);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();

            } catch (JSONException e) {
                if (!cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }
}
