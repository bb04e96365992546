/*
 * Stores one row of voicemail settings per line in the VoiceMail SQLite table, keyed by
 * lineNumber, with boolean flags kept as 0/1 integers. A caller inserts a full row from a settings
 * JSON object, patches groups of columns with the update methods, reads the row back as a
 * VoiceMailSettings through loadVoiceMail, or deletes it. Each database method gets its connection
 * from the shared DatabaseHelper, runs one statement or query, and closes it. Each one reports a
 * SQLException as false or null instead of throwing.
 */
package app.data.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.line.model.VoiceMailSettings;
import org.slf4j.LoggerFactory;

public class VoiceMailDao {

    /**
     * Source of every readable and writable database handle used below; the DAO holds no other
     * state.
     */
    public final DatabaseHelper dbHelper;

    static {
        LoggerFactory.getLogger(VoiceMailDao.class);
    }
    
    public VoiceMailDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
    
    /**
     * Binds the 13 placeholders of the INSERT in insertVoiceMail, so the index order here must
     * match that column list exactly. Missing keys fall back to the org.json defaults: false
     * becomes 0, an absent string becomes "", and an absent quotaLeft becomes 0.
     */
    public static void bindSettings(SQLiteStatement stmt, String lineId, JSONObject value) {
        stmt.bindString(1, lineId);
        // A value of true, or the string "true", binds 1; anything else, including an absent key,
        // binds 0.
        stmt.bindLong(2, value.optBoolean("callNotificationState") ? 1 : 0);
        stmt.bindLong(3, value.optBoolean("callScreeningState") ? 1 : 0);
        DatabaseHelper.bindNullableString(stmt, 4, value.optString("pushMailNotificationState"));
        DatabaseHelper.bindNullableString(stmt, 5, value.optString("pushMailEmailAddress"));
        stmt.bindLong(6, value.optBoolean("missedCallState") ? 1 : 0);
        stmt.bindLong(7, value.optBoolean("mediaBoxRecordState") ? 1 : 0);
        stmt.bindLong(8, value.optBoolean("secretCodeState") ? 1 : 0);
        stmt.bindLong(9, value.optBoolean("smsNotificationState") ? 1 : 0);
        stmt.bindLong(10, value.optBoolean("smsIconNotificationState") ? 1 : 0);
        DatabaseHelper.bindNullableString(stmt, 11, value.optString("emailAddressToArchive"));
        DatabaseHelper.bindNullableString(stmt, 12, value.optString("voiceMailStatus"));
        stmt.bindLong(13, value.optLong("quotaLeft"));
    }
    
    /**
     * Returns true whenever the statement runs without error, even if no row had that lineNumber.
     * An empty or null lineId returns false before the database is opened.
     */
    public boolean deleteVoiceMail(String lineId) {
        
        if (TextUtils.isEmpty(lineId)) return false;
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
    
            stmt = db.compileStatement("DELETE FROM VoiceMail WHERE lineNumber=?");
            stmt.bindString(1, lineId);
            stmt.execute();
            
            // The statement is closed here on success and in the catch block on failure, so every
            // path that compiled it also releases it.
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
        
        return false;
    }
    
    /**
     * Requires a non-empty lineId and a non-null value. The result is true only when SQLite
     * reports a new row id.
     */
    public boolean insertVoiceMail(String lineId, JSONObject value) {
        
        if (value == null || TextUtils.isEmpty(lineId)) return false;
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
    
            // The column order here sets the placeholder indexes that bindSettings fills:
            // lineNumber is 1 and quotaLeft is 13.
            stmt = db.compileStatement("INSERT INTO VoiceMail(" +  
                            "lineNumber," +
                            "callNotificationState," +
                            "callScreeningState," +
                            "pushMailNotificationState," +
                            "pushMailEmailAddress," +
                            "missedCallState," +
                            "mediaBoxRecordState," +
                            "secretCodeState," +
                            "smsNotificationState," +
                            "smsIconNotificationState," +
                            "emailAddressToArchive," +
                            "voiceMailStatus," +
                            "quotaLeft" +
                        ")VALUES (" +
                            "?,?,?,?,?,?,?,?,?,?,?,?,?" +
                        ")"
            );
            
            bindSettings(stmt, lineId, value);
            
            // executeInsert yields -1 when the insert did not add a row, so that case is turned
            // into false.
            final boolean bres = stmt.executeInsert() != -1;
            
            stmt.close();
            
            return bres;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
        
        return false;
    }
    
    /**
     * Returns null for an empty lineId, when no row matches, or when a SQLException or
     * JSONException occurs. Otherwise the columns are rebuilt into a JSONObject with the same keys
     * bindSettings reads and passed to VoiceMailSettings.fromJson.
     */
    public VoiceMailSettings loadVoiceMail(String lineId) {
        
        if (TextUtils.isEmpty(lineId)) return null;
        
        VoiceMailSettings vm = null;
        
        Cursor c = null;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(
                    "SELECT " +
                        "callNotificationState," +
                        "callScreeningState," +
                        "pushMailNotificationState," +
                        "pushMailEmailAddress," +
                        "missedCallState," +
                        "mediaBoxRecordState," +
                        "secretCodeState," +
                        "smsNotificationState," +
                        "smsIconNotificationState," +
                        "emailAddressToArchive," +
                        "voiceMailStatus," +
                        "quotaLeft" +
                    " FROM VoiceMail WHERE lineNumber=?",
                    new String[] { lineId }
            );
            if (c != null) {
                // Only the first row is read; with no match the cursor is closed and vm stays
                // null.
                if (c.getCount() != 0) {
                    
                    c.moveToFirst();
                    
                    final JSONObject vmObj = new JSONObject();    
                    // Cursor indexes follow the SELECT list, not the order of these puts: index 4
                    // is missedCallState and 5 is mediaBoxRecordState. Stored integers are turned
                    // back into booleans, so 0 gives false and any other value gives true.
                    vmObj.put("callNotificationState", c.getInt(0) != 0);
                    vmObj.put("mediaBoxRecordState", c.getInt(5) != 0);
                    vmObj.put("missedCallState", c.getInt(4) != 0);
                    vmObj.put("callScreeningState", c.getInt(1) != 0);
                    vmObj.put("secretCodeState", c.getInt(6) != 0);
                    vmObj.put("smsIconNotificationState", c.getInt(8) != 0);
                    vmObj.put("smsNotificationState", c.getInt(7) != 0);
                    vmObj.put("quotaLeft", c.getLong(11));
                    
                    // The string columns sit at indexes 2, 3, 9 and 10 of the SELECT list, so
                    // their numbers differ from the placeholder indexes used by bindSettings.
                    vmObj.put("emailAddressToArchive", c.getString(9));
                    vmObj.put("pushMailEmailAddress", c.getString(3));
                    vmObj.put("pushMailNotificationState", c.getString(2));
                    vmObj.put("voiceMailStatus", c.getString(10));
                    
                    vm = VoiceMailSettings.fromJson(vmObj);
                }
                
                c.close();
            }
        } catch (SQLException e) {
            if (c != null) {
                c.close();
            }
        } catch (JSONException e) {
            if (c != null) {
                c.close();
            }
        }
        
        return vm;
    }
    
    /**
     * Rewrites only the callScreeningState column of the row for lineId. It returns true even when
     * no row matched, because execute reports no row count.
     */
    public boolean updateCallScreeningState(String lineId, JSONObject value) {

        if (TextUtils.isEmpty(lineId)) return false;
        
        if (value == null) return false;
        
        // Converted before the database is opened: an absent or non-boolean key stores 0.
        final int callScreeningState = value.optBoolean("callScreeningState") ? 1 : 0;
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            stmt = db.compileStatement(
                    "UPDATE VoiceMail SET " +
                            "callScreeningState=? " +
                            "WHERE lineNumber=?"
             );
            
            stmt.bindLong(1, callScreeningState);
            stmt.bindString(2, lineId);
            
            stmt.execute();
            
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
                
        return false;
    }
    
    /**
     * Stores the emailAddressToArchive JSON array as its JSON text, brackets and quotes included,
     * or SQL NULL when the key is absent or not an array. The whole column is replaced, not
     * appended to.
     */
    public boolean updateEmailAddressToArchive(String lineId, JSONObject value) {

        if (TextUtils.isEmpty(lineId)) return false;
        
        if (value == null) return false;
        
        SQLiteStatement stmt = null;
        try {
            final JSONArray addresses = value.optJSONArray("emailAddressToArchive");
    
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            stmt = db.compileStatement(
                    "UPDATE VoiceMail SET " +
                            "emailAddressToArchive=? " +
                            "WHERE lineNumber=?"
             );
            
            DatabaseHelper.bindNullableString(stmt, 1, addresses != null ? addresses.toString() : null);
            stmt.bindString(2, lineId);
            
            stmt.execute();
            
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
                
        return false;
    }
    
    /**
     * Updates only mediaBoxRecordState, following the same pattern as updateCallScreeningState:
     * true or "true" stores 1, anything else stores 0.
     */
    public boolean updateMediaBoxRecordState(String lineId, JSONObject value) {
        
        if (TextUtils.isEmpty(lineId)) return false;
        
        if (value == null) return false;
        
        final int mediaBoxRecordState = value.optBoolean("mediaBoxRecordState") ? 1 : 0;
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            stmt = db.compileStatement(
                    "UPDATE VoiceMail SET " +
                            "mediaBoxRecordState=? " +
                            "WHERE lineNumber=?"
             );
            
            stmt.bindLong(1, mediaBoxRecordState);
            stmt.bindString(2, lineId);
            
            stmt.execute();
            
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
                
        return false;
    }
    
    /**
     * Updates the two push-mail columns together; an absent key reaches bindNullableString as "",
     * because optString returns an empty string and not null.
     */
    public boolean updatePushMailSettings(String lineId, JSONObject value) {
        
        if (TextUtils.isEmpty(lineId)) return false;
        
        if (value == null) return false;
        
        final String pushMailNotificationState = value.optString("pushMailNotificationState");
        final String pushMailEmailAddress = value.optString("pushMailEmailAddress");
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            stmt = db.compileStatement(
                    "UPDATE VoiceMail SET " +
                            "pushMailNotificationState=?, " +
                            "pushMailEmailAddress=? " +
                            "WHERE lineNumber=?"
             );
            
            DatabaseHelper.bindNullableString(stmt, 1, pushMailNotificationState);
            DatabaseHelper.bindNullableString(stmt, 2, pushMailEmailAddress);
            stmt.bindString(3, lineId);
            
            stmt.execute();
            
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
                
        return false;
    }
    
    /**
     * Writes both SMS flags in one UPDATE, so a value that holds only one key resets the other
     * flag to 0.
     */
    public boolean updateSmsSettings(String lineId, JSONObject value) {
        
        if (TextUtils.isEmpty(lineId)) return false;
        
        if (value == null) return false;
        
        final int smsNotificationState = value.optBoolean("smsNotificationState") ? 1 : 0;
        final int smsIconNotificationState = value.optBoolean("smsIconNotificationState") ? 1 : 0;
        
        SQLiteStatement stmt = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            stmt = db.compileStatement(
                    "UPDATE VoiceMail SET " + 
                            "smsNotificationState=?," +
                            "smsIconNotificationState=? " +
                            "WHERE lineNumber=?"
             );
            
            stmt.bindLong(1, smsNotificationState);
            stmt.bindLong(2, smsIconNotificationState);
            stmt.bindString(3, lineId);
            
            stmt.execute();
            
            stmt.close();
            
            return true;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
        }
                
        return false;
    }

}
