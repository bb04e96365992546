/*
 * Reads and writes voicemail message rows in the Message table through the shared DatabaseHelper.
 * It turns joined rows into MessageData objects and JSON message payloads into inserts or updates.
 * Most write methods compile one statement, bind it, run it and close it, and turn an SQLException
 * into a false or zero result instead of throwing. The three list queries build SQL with the same
 * 23-column layout, which queryMessages reads by fixed index. saveMessage picks UPDATE or INSERT
 * text, and bindMessage fills the same 20 placeholders for either. The flags column is a bit
 * field: bit 0 hides a message from the unread count and the active lists, and bit 1 also hides it
 * from the unread count and makes reads report it as archived.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.welvelia.android.vvm.data.model.MessageData;
import com.welvelia.android.vvm.data.model.MessageData.CallState;

import app.line.model.CallerInfo;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message DAO.
 *
 */
public final class MessageDao {

    /**
     * Supplies the readable and writable databases; each method asks for a database again on every
     * call instead of keeping a handle.
     */
    public final DatabaseHelper database;

    static {
        LoggerFactory.getLogger(MessageDao.class);
    }

    /**
     * Only keeps the helper; no database is opened until one of the methods runs.
     */
    public MessageDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns the number of new messages that are not flagged with bit 0 or bit 1.
     *
     * @return the count, 0 on error
     */
    public int countUnread() {
        SQLiteStatement statement = null;
        int count = 0;
        try {
            // The inner join with VVMAccount in the query limits the count to messages on lines
            // that have an account row.
            statement = database.getReadableDatabase().compileStatement(UnreadCountQuery.UNREAD_COUNT_SQL);
            // count(*) with no GROUP BY always yields exactly one row, so simpleQueryForLong
            // returns a value here; the cast narrows it to int.
            count = (int) statement.simpleQueryForLong();
            statement.close();
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return count;
    }

    /**
     * Returns account message identifiers.
     *
     * @param phoneNumber     line identifier
     * @param ignoredFlags    mask applied to the message flags
     * @param allIgnoredFlags expected value of the masked flags
     * @return account message identifiers (empty if no message found)
     */
    public ArrayList<String> listMessageIds(String phoneNumber, int ignoredFlags, int allIgnoredFlags) {
        ArrayList<String> ids = new ArrayList<String>();
        // A null or empty line returns an empty list without querying.
        if (TextUtils.isEmpty(phoneNumber)) {
            return ids;
        }
        // rawQuery binds every argument as text, so the masks are passed as decimal strings; in
        // the SQL, flags&? and 0|? force both sides to integers so the comparison is numeric.
        // Example: mask 3 and expected 0 select messages with neither bit 0 nor bit 1 set; mask 2
        // and expected 2 select only those with bit 1 set.
        final String[] args = {phoneNumber, ignoredFlags + "", allIgnoredFlags + ""};
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT messageId FROM Message WHERE lineId=? AND (flags&?)=(0|?)", args);
        if (c != null) {
            int count = 0;
            // Rows are read by position from 0 to count-1; a null cursor or zero rows leave the
            // list empty.
            if ((count = c.getCount()) > 0) {
                for (int i = 0; i < count; i++) {
                    c.moveToPosition(i);
                    ids.add(c.getString(0));
                }
            }
            c.close();
        }
        return ids;
    }

    /**
     * Deletes messages whose lineId is not among the Line rows with customerPath ACTIVE; returns
     * false only when SQLite raises an SQLException.
     */
    public boolean deleteInactiveLines() {
        SQLiteStatement statement = null;
        boolean success;
        try {
            statement = database.getWritableDatabase().compileStatement(
                    "DELETE FROM Message WHERE lineId NOT IN(SELECT lineId FROM Line WHERE customerPath=\"ACTIVE\")");
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * Sets deleteDate on messages matching both the line and the message id; unlike most writers
     * here it neither catches exceptions nor reports how many rows changed.
     */
    public void updateDeleteDate(String lineId, String messageId, long deleteDate) {
        ContentValues values = new ContentValues();
        values.put("deleteDate", deleteDate);
        database.getWritableDatabase().update("Message", values,
                "lineId=? AND messageId=?",
                new String[]{lineId, messageId});
    }

    /**
     * Returns true if the given message exists in DB, false otherwise.
     *
     * @param messageId message identifier
     * @return true if message already exists.
     */
    public final boolean hasMessage(String messageId) {
        // A null or empty id is reported as absent without querying.
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }

        Cursor c = null;
        boolean exists = false;

        try {
            // Matches on messageId alone across all lines, so an id stored under another line
            // still counts as present.
            c = database.getReadableDatabase().rawQuery(
                    "SELECT 1 FROM Message WHERE messageId=?", new String[]{messageId});
            if (c != null) {
                exists = c.getCount() > 0;
                c.close();
            }
        } catch (SQLException ignored) {
            if (c != null) {
                c.close();
            }
        }
        return exists;
    }

    /**
     * Deletes all messages for phone number that are considered stale.
     *
     * @param phoneNumber    line identifier
     * @param lastUpdateTime last update time
     * @return true on success, false otherwise
     */
    public boolean deleteStale(String phoneNumber, long lastUpdateTime) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        boolean success;
        SQLiteStatement statement = null;
        try {
            // Removes the line's rows whose lastUpdateTic, stamped by bindMessage on every save,
            // is older than lastUpdateTime. Example: passing the time T at which a full re-save
            // began keeps every row saved at or after T and deletes the rest.
            statement = database.getWritableDatabase().compileStatement(
                    "DELETE FROM Message WHERE lineId=? AND lastUpdateTic<?");
            // Binding order is free; index 1 is the lineId and index 2 the cutoff, as they appear
            // in the SQL.
            statement.bindLong(2, lastUpdateTime);
            statement.bindString(1, phoneNumber);
            statement.execute();
            statement.close();
            // Success means the DELETE ran, not that any row was removed.
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * Updates associated flags for the given message.
     *
     * @param messageId       message identifier
     * @param flags           new values of the updated bits
     * @param ignoredBitsMask mask of the bits to update
     * @return true if the flags are properly set otherwise false
     */
    public boolean updateFlags(String messageId, int flags, int ignoredBitsMask) {
        boolean success;
        SQLiteStatement statement = null;
        try {
            // Computes flags = (flags & ~mask) | (new & mask): bits outside the mask keep their
            // stored values and bits inside take the new ones. Example: stored 1, flags 2, mask 2
            // gives (1 & ~2) | (2 & 2) = 1 | 2 = 3.
            statement = database.getWritableDatabase().compileStatement(
                    "UPDATE Message SET flags=((flags&?)|(0|?)) WHERE messageId=?");
            // Masking the new value first keeps bits outside ignoredBitsMask from leaking into the
            // result.
            statement.bindLong(2, flags & ignoredBitsMask);
            // ~ignoredBitsMask is sign-extended to a 64-bit long, which in SQLite's 64-bit integer
            // arithmetic still clears exactly the masked bits.
            statement.bindLong(1, ~ignoredBitsMask);
            // This method does no empty or null check of its own, so the id goes through the
            // helper's nullable binding.
            DatabaseHelper.bindNullableString(statement, 3, messageId);
            statement.execute();
            statement.close();
            // True means the UPDATE ran, whether or not a row with this id exists.
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * Returns start time for the given message.
     *
     * @param messageId message identifier
     * @return start time, 0 otherwise.
     */
    public long getDownloadStartTime(String messageId) {
        // Holds the result, which stays 0 when no row matches or the query fails.
        long fileSize = 0;
        SQLiteStatement statement = null;
        try {
            statement = database.getReadableDatabase().compileStatement(
                    "SELECT downloadStartTime FROM Message WHERE messageId=?");
            // A null id is bound as SQL NULL; messageId=NULL is never true, so the query then
            // finds no row.
            if (messageId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, messageId);
            }
            // With no matching row simpleQueryForLong throws SQLiteDoneException, a subclass of
            // SQLException, so the catch below yields 0.
            fileSize = statement.simpleQueryForLong();
            statement.close();
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return fileSize;
    }

    /**
     * Returns the Message with the highest callDate.
     *
     * @return the message, or null if none
     */
    public MessageData getLastMessage() {
        Cursor cursor = null;
        MessageData message = null;
        try {
            // Picks the newest message by callDate among lines with a VVMAccount row, skipping
            // DEL_MSG state and messages with flag bit 0 set. Column 21 is a literal 0 so that
            // every other column keeps the index it has in the queryMessages layout.
            cursor = database.getReadableDatabase().rawQuery(
                    "SELECT "
                            // 0 msgid
                            + "messageId, "
                            // 1 calldate
                            + "callDate, "
                            // 2 caller
                            + "caller, "
                            // 3 callertype
                            + "callerType, "
                            // 4 callstate
                            + "state, "
                            // 5 folder
                            + "folder, "
                            // 6 recipient
                            + "recipient, "
                            // 7 recipienttype
                            + "recipientType, "
                            // 8 line identifier
                            + "lineId, "
                            // 9 callee
                            + "callee, "
                            // 10 callee type
                            + "calleeType, "
                            // 11 important
                            + "important, "
                            // 12 remind date
                            + "remindDate, "
                            // 13 note
                            + "note, "
                            // 14 length
                            + "length, "
                            // 15 delivered
                            + "delivered, "
                            // 16 download state
                            + "downloadState, "
                            // 17 download start time
                            + "downloadStartTime, "
                            // 18 urlmsg
                            + "urlMsg, "
                            // 19 name (from contacts table)
                            + "B.name, "
                            // 20 flags
                            + "flags, "
                            // 21 no greeting
                            + "0, "
                            // 22 delete date
                            + "deleteDate"
                            + " FROM "
                            + "Message "
                            + "INNER JOIN VVMAccount AS U ON "
                            + "lineId=U.phoneNumber"
                            + " "
                            + "LEFT JOIN Caller B ON "
                            + "caller=B.phone_number"
                            + " WHERE state!=\"DEL_MSG\" AND (flags>>0&1)!=1"
                            + " ORDER BY "
                            + "callDate" + " DESC"
                            + " LIMIT 1",
                    null);
            if (cursor != null) {
                // With no qualifying message moveToFirst fails and null is returned.
                if (cursor.moveToFirst()) {
                    JSONObject o = null;
                    int flags = 0;
                    String lineId = null;
                    String msgId = null;

                    // Builds the same JSON as queryMessages except msggi, the greeting id, which
                    // this query does not join.
                    o = new JSONObject();
                    flags = cursor.getInt(20);
                    o.put("callDate", cursor.getLong(1));
                    o.put("caller", cursor.getString(2));
                    o.put("cname", cursor.getString(19));
                    o.put("callerType", cursor.getString(3));
                    // bit 1 of the flags marks an archived message
                    o.put("callState", (flags & 2) != 0 ? CallState.ARC_MSG.name() : cursor
                            .getString(4));
                    o.put("folder", cursor.getString(5));
                    o.put("recipient", cursor.getString(6));
                    o.put("recipientType", cursor.getString(7));
                    o.put("callee", cursor.getString(9));
                    o.put("calleeType", cursor.getString(10));
                    o.put("important", cursor.getInt(11) != 0);
                    o.put("remindDate", cursor.getLong(12));
                    o.put("note", cursor.getString(13));
                    o.put("length", cursor.getInt(14));
                    o.put("delivered", cursor.getInt(15));
                    o.put("msgs", cursor.getInt(16));
                    o.put("msgts", cursor.getLong(17));
                    o.put("urlMsg", cursor.getString(18));
                    o.put("deleteDate", cursor.getLong(22));

                    lineId = cursor.getString(8);

                    msgId = cursor.getString(0);
                    // The line and message ids go to fromJson as separate arguments rather than
                    // inside the JSON.
                    message = MessageData.fromJson(lineId, msgId, o);
                }
                cursor.close();
            }
        } catch (JSONException ignored) {
            // The cursor is still open when a JSON failure occurs mid-row; message stays null in
            // that case.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Finds all callers and return them.
     *
     * @return the list of callers
     */
    public ArrayList<CallerInfo> getCallers() {
        ArrayList<CallerInfo> dataset = new ArrayList<CallerInfo>();
        Cursor c = null;
        // Lists each distinct combination of caller number, contact name and person id over all
        // messages of all lines; a caller with no Caller row comes back with a null name, and a
        // caller matched by several Caller rows appears once per row.
        c = database.getReadableDatabase().rawQuery(
                "SELECT DISTINCT A.caller,B.name, B.person_id FROM Message A LEFT JOIN Caller B ON A.caller=B.phone_number",
                null);
        // A null cursor or no rows give an empty list.
        if (c != null) {
            if (c.moveToFirst()) {
                CallerInfo item = null;
                do {
                    item = new CallerInfo();
                    item.phoneNumber = c.getString(0);
                    item.displayName = c.getString(1);
                    item.contactId = c.getLong(2);
                    dataset.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return dataset;
    }

    /**
     * Finds all message for the given phone number and return them.
     *
     * @param phoneNumber use the messages of the given phone number.
     * @return the list of messages for the given phone number
     */
    public ArrayList<MessageData> getLineMessages(String phoneNumber) {
        // Produces the 23-column layout that queryMessages reads. The VGC subquery pairs each
        // greeting contact's phones pattern with its greeting and line, grouped so each phones,
        // contactId and lineId triple yields one row. A message gets a greetingId when its caller
        // matches a phones pattern through LIKE, or when it is anonymous and a greeting on the
        // same line has contactId 0. Unlike getAllMessages, rows here are not filtered by state or
        // flags and are not ordered.
        final StringBuilder teSQL = new StringBuilder("SELECT DISTINCT ")
                // 0 message id
                .append("M.messageId,")
                // 1 call date
                .append("M.callDate,")
                // 2 caller number
                .append("M.caller,")
                // 3 caller type
                .append("M.callerType,")
                // 4 call state
                .append("M.state,")
                // 5 folder
                .append("M.folder,")
                // 6 recipient
                .append("M.recipient,")
                // 7 recipient type
                .append("M.recipientType,")
                // 8 line identifier
                .append("M.lineId,")
                // 9 callee
                .append("M.callee,")
                // 10 callee type
                .append("M.calleeType,")
                // 11 important
                .append("M.important,")
                // 12 remind date
                .append("M.remindDate,")
                // 13 note
                .append("M.note,")
                // 14 length
                .append("M.length,")
                /// 15 delivered
                .append("M.delivered,")
                // 16 download state
                .append("M.downloadState,")
                // 17 download start time
                .append("M.downloadStartTime,")
                // 18 cust urlmsg
                .append("M.urlMsg,")
                // 19 name
                .append("C.name,")
                // 20 flags
                .append("M.flags,")
                // 21 greetingId
                .append("VGC.greetingId,")
                // 22 delete date
                .append("M.").append("deleteDate")
                // joins
                .append(" FROM Message AS M")
                .append(" INNER JOIN VVMAccount AS U ON M.lineId")
                .append("=U.phoneNumber")
                .append(" LEFT JOIN Caller AS C ON M.caller")
                .append("=C.phone_number")
                .append(" LEFT JOIN (SELECT GC.phones AS phones,GC.contactId AS contactId,G.greetingId AS greetingId,G.lineId AS lineId from GreetingContact AS GC,Greeting AS G WHERE GC.greetingId=G.greetingId GROUP BY phones, contactId, lineId) AS VGC ON ")
                .append("(M.caller like VGC.phones OR (M.caller=\"anonymous\" AND VGC.contactId=0)) AND M.lineId=VGC.lineId")
                .append(" WHERE M.lineId=?");

        // The line id is bound as the only parameter, matching the single ? in the WHERE clause.
        return queryMessages(teSQL.toString(), new String[]{phoneNumber});
    }

    /**
     * @return all messages that are not deleted, newest first
     */
    public ArrayList<MessageData> getAllMessages() {
        // Same columns and joins as getLineMessages, but over every line with a VVMAccount row.
        // MessageFilter.ACTIVE supplies the WHERE clause that drops DEL_MSG messages and those
        // with flag bit 0, and rows come with the newest callDate first.
        final StringBuilder teSQL = new StringBuilder("SELECT DISTINCT ")
                // 0 message id
                .append("M.messageId,")
                        // 1 call date
                .append("M.callDate,")
                        // 2 caller number
                .append("M.caller,")
                        // 3 caller type
                .append("M.callerType,")
                        // 4 call state
                .append("M.state,")
                        // 5 folder
                .append("M.folder,")
                        // 6 recipient
                .append("M.recipient,")
                        // 7 recipient type
                .append("M.recipientType,")
                        // 8 line identifier
                .append("M.lineId,")
                        // 9 callee
                .append("M.callee,")
                        // 10 callee type
                .append("M.calleeType,")
                        // 11 important
                .append("M.important,")
                        // 12 remind date
                .append("M.remindDate,")
                        // 13 note
                .append("M.note,")
                        // 14 length
                .append("M.length,")
                /// 15 delivered
                .append("M.delivered,")
                        // 16 download state
                .append("M.downloadState,")
                        // 17 download start time
                .append("M.downloadStartTime,")
                        // 18 cust urlmsg
                .append("M.urlMsg,")
                        // 19 name
                .append("C.name,")
                        // 20 flags
                .append("M.flags,")
                        // 21 greetingId
                .append("VGC.greetingId,")
                        // 22 delete date
                .append("M.").append("deleteDate")
                        // joins
                .append(" FROM Message AS M")
                .append(" INNER JOIN VVMAccount AS U ON M.lineId")
                .append("=U.phoneNumber")
                .append(" LEFT JOIN Caller AS C ON M.caller")
                .append("=C.phone_number")
                .append(" LEFT JOIN (SELECT GC.phones AS phones,GC.contactId AS contactId,G.greetingId AS greetingId,G.lineId AS lineId from GreetingContact AS GC,Greeting AS G WHERE GC.greetingId=G.greetingId GROUP BY phones, contactId, lineId) AS VGC ON ")
                .append("(M.caller").append(" like VGC.phones OR (M.caller=\"anonymous\" AND VGC.contactId=0)) AND M.lineId=VGC.lineId")
                .append(MessageFilter.ACTIVE)
                .append(" ORDER BY ")
                .append("callDate")
                .append(" DESC");

        // The SQL has no ? placeholder, so params is null.
        return queryMessages(teSQL.toString(), null);
    }

    /**
     * Runs any SQL whose result follows the 23-column layout of the list queries and reads every
     * column by fixed index, so a query with columns in another order would be misread rather than
     * rejected.
     */
    public final ArrayList<MessageData> queryMessages(String sql, String[] params) {
        Cursor cursor = null;
        ArrayList<MessageData> messages = new ArrayList<MessageData>();
        cursor = database.getReadableDatabase().rawQuery(sql, params);
        if (cursor != null) {
            try {
                // A null cursor or an empty result gives an empty list.
                if (cursor.moveToFirst()) {
                    JSONObject o = null;
                    int flags = 0;
                    String lineId = null;
                    String msgId = null;
                    do {
                        o = new JSONObject();
                        // flags is read first because bit 1 decides whether callState comes from
                        // the state column or is forced to ARC_MSG.
                        flags = cursor.getInt(20);
                        o.put("callDate", cursor.getLong(1));
                        o.put("caller", cursor.getString(2));
                        o.put("cname", cursor.getString(19));
                        o.put("callerType", cursor.getString(3));
                        // bit 1 of the flags marks an archived message
                        o.put("callState", (flags & 2) != 0 ? CallState.ARC_MSG.name() : cursor
                                .getString(4));
                        o.put("folder", cursor.getString(5));
                        o.put("recipient", cursor.getString(6));
                        o.put("recipientType", cursor.getString(7));
                        o.put("callee", cursor.getString(9));
                        o.put("calleeType", cursor.getString(10));
                        o.put("important", cursor.getInt(11) != 0);
                        o.put("remindDate", cursor.getLong(12));
                        o.put("note", cursor.getString(13));
                        o.put("length", cursor.getInt(14));
                        o.put("delivered", cursor.getInt(15));
                        o.put("msgs", cursor.getInt(16));
                        o.put("msgts", cursor.getLong(17));
                        // msggi carries the greeting id from the VGC join in column 21;
                        // getLastMessage never sets it.
                        o.put("msggi", cursor.getLong(21));
                        o.put("urlMsg", cursor.getString(18));
                        o.put("deleteDate", cursor.getLong(22));

                        lineId = cursor.getString(8);

                        msgId = cursor.getString(0);
                        MessageData data = MessageData.fromJson(lineId, msgId, o);
                        // Rows for which fromJson returns null are skipped, so the list can be
                        // shorter than the cursor.
                        if (data != null) {
                            messages.add(data);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (JSONException ignored) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Returns the messages of the trash folder, newest first.
     *
     * @return the list of message (empty if none)
     */
    public ArrayList<MessageData> getTrashMessages() {
        // Same columns and joins as getLineMessages, limited to the Trash folder on all account
        // lines, newest first. Messages in DEL_MSG state or with flag bit 0 set are not excluded
        // here.
        final StringBuilder teSQL = new StringBuilder("SELECT DISTINCT ")
                // 0 message id
                .append("M.messageId,")
                // 1 call date
                .append("M.callDate,")
                // 2 caller number
                .append("M.caller,")
                // 3 caller type
                .append("M.callerType,")
                // 4 call state
                .append("M.state,")
                // 5 folder
                .append("M.folder,")
                // 6 recipient
                .append("M.recipient,")
                // 7 recipient type
                .append("M.recipientType,")
                // 8 line identifier
                .append("M.lineId,")
                // 9 callee
                .append("M.callee,")
                // 10 callee type
                .append("M.calleeType,")
                // 11 important
                .append("M.important,")
                // 12 remind date
                .append("M.remindDate,")
                // 13 note
                .append("M.note,")
                // 14 length
                .append("M.length,")
                // 15 delivered
                .append("M.delivered,")
                // 16 download state
                .append("M.downloadState,")
                // 17 download start time
                .append("M.downloadStartTime,")
                // 18 cust urlmsg
                .append("M.urlMsg,")
                // 19 name
                .append("C.name,")
                // 20 flags
                .append("M.flags,")
                // 21 greetingId
                .append("VGC.greetingId,")
                // 22 delete date
                .append("M.").append("deleteDate")
                // joins
                .append(" FROM Message AS M")
                .append(" INNER JOIN VVMAccount AS U ON M.lineId")
                .append("=U.phoneNumber")
                .append(" LEFT JOIN Caller AS C ON M.caller")
                .append("=C.phone_number")
                .append(" LEFT JOIN (SELECT GC.phones AS phones,GC.contactId AS contactId,G.greetingId AS greetingId,G.lineId AS lineId from GreetingContact AS GC,Greeting AS G WHERE GC.greetingId=G.greetingId GROUP BY phones, contactId, lineId) AS VGC ON ")
                .append("(M.caller like VGC.phones OR (M.caller=\"anonymous\" AND VGC.contactId=0)) AND M.lineId=VGC.lineId")
                .append(" WHERE M.folder==\"Trash\"")
                .append(" ORDER BY ")
                .append("callDate")
                .append(" DESC");

        return queryMessages(teSQL.toString(), null);
    }

    /**
     * Save the message object to database.
     *
     * @param lineId      line identifier
     * @param messageData message to save
     */
    public boolean saveMessage(String lineId, JSONObject messageData) {
        // A null payload is rejected before any SQL is built.
        if (messageData == null) {
            return false;
        }
        // The message id comes from the payload's idCall key. When that key is absent, optString
        // yields an empty string, hasMessage reports false and insertMessage then rejects the
        // empty id, so nothing is written.
        String messageId = messageData.optString("idCall");
        // Placeholder order is fixed: 1 lastUpdateTic, 2 lineId, 3 to 19 the data columns, 20
        // messageId; bindMessage depends on it.
        final String insertSQL = new StringBuilder("INSERT INTO ")
                .append("Message")
                .append("(")
                .append("lastUpdateTic").append(", ")
                .append("lineId").append(",")
                .append("callDate").append(",")
                .append("deleteDate").append(",")
                .append("caller").append(",")
                .append("callerType").append(",")
                .append("state").append(",")
                .append("folder").append(",")
                .append("recipient").append(",")
                .append("recipientType").append(",")
                .append("callee").append(",")
                .append("calleeType").append(",")
                .append("important").append(",")
                .append("remindDate").append(",")
                .append("note").append(",")
                .append("length").append(",")
                .append("delivered").append(",")
                .append("format").append(",")
                .append("urlMsg").append(",")
                .append("messageId")
                .append(")")
                .append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();
        // Sets the same columns in the same order and puts messageId in the WHERE clause as the
        // 20th placeholder, so one bindMessage call serves both statements.
        final String updateSQL = new StringBuilder("UPDATE ")
                .append("Message")
                .append(" SET ")
                .append("lastUpdateTic").append("=?,")
                .append("lineId").append("=?,")
                .append("callDate").append("=?,")
                .append("deleteDate").append("=?,")
                .append("caller").append("=?,")
                .append("callerType").append("=?,")
                .append("state").append("=?,")
                .append("folder").append("=?,")
                .append("recipient").append("=?,")
                .append("recipientType").append("=?,")
                .append("callee").append("=?,")
                .append("calleeType").append("=?,")
                .append("important").append("=?,")
                .append("remindDate").append("=?,")
                .append("note").append("=?,")
                .append("length").append("=?,")
                .append("delivered").append("=?,")
                .append("format").append("=?,")
                .append("urlMsg").append("=?")
                .append("WHERE ")
                .append("messageId").append("=?")
                .toString();
        // A messageId already present on any line takes the UPDATE path, which also rewrites that
        // row's lineId; otherwise a new row is inserted. The existence check and the write are
        // separate statements, not one transaction.
        return insertMessage(lineId, messageId, messageData, hasMessage(messageId) ? updateSQL : insertSQL);
    }

    /**
     * The sql must be one of saveMessage's two statements, or any statement with 20 placeholders
     * in bindMessage's order.
     */
    public final boolean insertMessage(String phoneNumber, String messageId, JSONObject messageData, String sql) {
        boolean success = false;
        // A missing line id, message id or payload returns false before the database is touched.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(messageId) || messageData == null) {
            return success;
        }
        SQLiteStatement statement = null;
        try {
            statement = database.getWritableDatabase().compileStatement(sql);
            bindMessage(statement, phoneNumber, messageId, messageData);
            // Success is judged by executeInsert not returning -1; an SQLException leaves success
            // false.
            success = statement.executeInsert() != -1;
            statement.close();
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Binds a message payload to the 20 placeholders shared by saveMessage's INSERT and UPDATE.
     * Missing keys fall back to 0 from optLong and optInt, false from optBoolean and an empty
     * string from optString, so every placeholder gets a value.
     */
    public static void bindMessage(SQLiteStatement statement, String phoneNumber, String messageId, JSONObject messageData) {
        // lineId and messageId take indexes 2 and 20, their positions in both statements.
        statement.bindString(2, phoneNumber);
        statement.bindString(20, messageId);
        // update time
        statement.bindLong(1 /*idx*/, System.currentTimeMillis());
        // call date
        statement.bindLong(3, messageData.optLong("callDate"));
        // delete date
        statement.bindLong(4, messageData.optLong("deleteDate"));
        // caller number, stored in lower case
        String caller = messageData.optString("caller");
        // Lower-casing with the default locale stores a caller given as Anonymous as anonymous,
        // the form that the greeting join in the list queries compares against.
        if (caller != null) {
            caller = caller.toLowerCase(Locale.getDefault());
        }
        DatabaseHelper.bindNullableString(statement, 5, caller);
        // caller type
        DatabaseHelper.bindNullableString(statement, 6, messageData.optString("callerType"));
        // call state
        DatabaseHelper.bindNullableString(statement, 7, messageData.optString("callState"));
        // folder
        DatabaseHelper.bindNullableString(statement, 8, messageData.optString("folder"));
        // recipient
        DatabaseHelper.bindNullableString(statement, 9, messageData.optString("recipient"));
        // recipient type
        DatabaseHelper.bindNullableString(statement, 10, messageData.optString("recipientType"));
        // callee
        DatabaseHelper.bindNullableString(statement, 11, messageData.optString("callee"));
        // callee type
        DatabaseHelper.bindNullableString(statement, 12, messageData.optString("calleeType"));
        // important
        statement.bindLong(13, messageData.optBoolean("important") ? 1 : 0);
        // remind date
        statement.bindLong(14, messageData.optLong("remindDate"));
        // note
        DatabaseHelper.bindNullableString(statement, 15, messageData.optString("note"));
        // length
        statement.bindLong(16, messageData.optInt("length"));
        // delivered
        statement.bindLong(17, messageData.optBoolean("delivered") ? 1 : 0);
        // format
        DatabaseHelper.bindNullableString(statement, 18, messageData.optString("format"));
        // url message
        DatabaseHelper.bindNullableString(statement, 19, messageData.optString("urlMsg"));
    }

    /**
     * Marks the message as downloaded in the database.
     *
     * @param messageId id message
     * @return true if the message has been downloaded, false otherwise
     */
    public boolean markDownloaded(String messageId) {
        // A null or empty id returns false without touching the database.
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            // downloadState 1 marks a finished download; resetDownload sets it back to 0.
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET downloadState=? WHERE messageId=?");
            // downloaded state: done
            statement.bindLong(1, 1L);
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            // True means the UPDATE ran, even if no row has this id; the other single-field
            // updates below report success the same way.
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Marks this message as important and save this state in database.
     *
     * @param messageId id message
     * @return true if the message has been marked important, false otherwise
     */
    public boolean markImportant(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }

        boolean success = false;
        SQLiteStatement statement = null;
        try {
            // Stores 1, which queryMessages turns into important=true; markNotImportant stores 0.
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET important=? WHERE messageId=?");
            statement.bindLong(1, 1L);
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Puts the message in the Inbox folder, which takes it out of the getTrashMessages result.
     */
    public boolean moveToInbox(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET folder=? WHERE messageId=?");
            statement.bindString(1, "Inbox");
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Puts the message in the Trash folder, which getTrashMessages lists; getAllMessages still
     * returns it unless its state is DEL_MSG or flag bit 0 is set.
     */
    public boolean moveToTrash(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET folder=? WHERE messageId=?");
            statement.bindString(1, "Trash");
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Resets the download state and the download start time of the message.
     *
     * @param messageId id message
     * @return true if the download has been reset, false otherwise
     */
    public boolean resetDownload(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            // Clearing downloadStartTime as well makes getDownloadStartTime return 0 for this
            // message afterwards.
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET downloadState=?, downloadStartTime=0 WHERE messageId=?");
            statement.bindLong(1, 0L);
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Marks this message as NOT important and save this state in database.
     *
     * @param messageId id message
     * @return true if the message has been marked NOT important, false otherwise
     */
    public boolean markNotImportant(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            // Stores 0, which queryMessages turns into important=false.
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET important=? WHERE messageId=?");
            statement.bindLong(1, 0L);
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Marks this message as archived
     *
     * @param messageId id message to archive
     * @return true if the message has been archived, false otherwise
     */
    public boolean markArchived(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            // Archives through the state column; the read queries also report ARC_MSG whenever
            // flag bit 1 is set, whatever the stored state.
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET state=? WHERE messageId=?");
            statement.bindString(1, CallState.ARC_MSG.name());
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Deletes the message corresponding to the given identifier.
     *
     * @param messageId message identifier
     * @return true if the message has been properly deleted, false otherwise
     */
    public boolean deleteMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success;
        SQLiteStatement statement = null;
        try {
            // Removes the row outright, unlike markDeleted, which keeps it with state DEL_MSG.
            statement = database.getWritableDatabase().compileStatement(
                    "DELETE FROM Message WHERE messageId=?");
            statement.bindString(1, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
            success = false;
        }
        return success;
    }

    /**
     * Marks this message as deleted.
     *
     * @param messageId id message
     * @return true if the message has been properly deleted, false otherwise
     */
    public boolean markDeleted(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET state=? WHERE messageId=?");
            // DEL_MSG hides the message from getLastMessage, getAllMessages and countUnread but
            // not from getLineMessages, getTrashMessages or listMessageIds.
            statement.bindString(1, CallState.DEL_MSG.name());
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Stores the current time as download start time of the message.
     *
     * @param messageId id message
     * @return true on success, false otherwise
     */
    public boolean markDownloadStarted(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        boolean success = false;
        SQLiteStatement statement = null;
        try {
            statement = database.getWritableDatabase()
                    .compileStatement("UPDATE Message SET downloadStartTime=? WHERE messageId=?");
            // Stamps the wall-clock time in milliseconds; getDownloadStartTime reads it back and
            // resetDownload clears it to 0.
            statement.bindLong(1, System.currentTimeMillis());
            statement.bindString(2, messageId);
            statement.execute();
            statement.close();
            success = true;
        } catch (SQLException ignored) {
            if (statement != null) {
                statement.close();
            }
        }
        return success;


    }

    /**
     * Holds the unread-count SQL: messages in NEW_MSG state on account lines with both flag bit 0
     * and bit 1 clear. (flags>>n&1) isolates bit n; for example flags 2 gives (2>>1)&1 = 1, so
     * that message is not counted.
     */
    public static final class UnreadCountQuery {

        public static final String UNREAD_COUNT_SQL = "SELECT count(*) FROM Message"
                + " INNER JOIN VVMAccount AS U ON lineId=U.phoneNumber"
                + " WHERE state=\"" + CallState.NEW_MSG + "\""
                + " AND (flags>>1&1)!=1"
                + " AND (flags>>0&1)!=1";

    }

    /**
     * Holds WHERE clauses appended right after the joins of the message list queries. ACTIVE keeps
     * messages not in DEL_MSG state with flag bit 0 clear, and qualifies flags with M. to match
     * the aliased joins.
     */
    public static final class MessageFilter {

        public static final String ACTIVE = " WHERE state!=\"" + CallState.DEL_MSG + "\""
                + " AND (M.flags>>0&1)!=1";

        static {
            String trash = " WHERE state!=\"" + CallState.DEL_MSG + "\""
                    + " AND M.folder==\"Trash\"";
        }

    }

}
