/*
 * Reads and writes ContactRecord rows in the VVMAccount table of the shared DatabaseHelper,
 * storing the line type as the name of its Civility constant. Every lookup goes through
 * queryAccounts, which turns cursor rows into records. The single-record finders return the first
 * row or null. insertAccount reports failure as false, while deleteByLineType passes on any
 * database error to its caller.
 */
package app.data.storage;

import org.slf4j.LoggerFactory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.line.model.ContactRecord;
import app.line.model.UserAccount;

import java.util.ArrayList;

import org.json.JSONException;

public class VvmAccountDao {

    static {
        LoggerFactory.getLogger(VvmAccountDao.class);
    }

    public final DatabaseHelper database;

    public VvmAccountDao(final Context context,
                         final DatabaseHelper database) {
        this.database = database;
    }

    /**
     * These column names must match the ones cursorToAccount reads by name and the ones the schema
     * script creates.
     */
    public static ContentValues toContentValues(final ContactRecord record) {
        final ContentValues values = new ContentValues();
        values.put("lineType", record.getCivility().name());
        values.put("accountId", record.getPhoneNumber());
        values.put("phoneNumber", record.getDisplayName());
        return values;
    }

    /**
     * Looks up columns by name, so the column order of SELECT * doesn't matter. A lineType value
     * that is not a Civility constant name makes valueOf throw IllegalArgumentException, which
     * neither this method nor queryAccounts catches.
     */
    public final ContactRecord cursorToAccount(final Cursor accountQuery) throws JSONException {
        return new ContactRecord(UserAccount.Civility.valueOf(accountQuery.getString(accountQuery.getColumnIndex("lineType"))),
                accountQuery.getString(accountQuery.getColumnIndex("accountId")),
                accountQuery.getString(accountQuery.getColumnIndex("phoneNumber"))
        );
    }


    public ContactRecord findByPhoneNumber(final String phoneNumber) {
        ContactRecord res = null;
        final ArrayList<ContactRecord> list = queryAccounts("SELECT * FROM VVMAccount WHERE phoneNumber=?", new String[]{
                phoneNumber
        });
        if (list.size() > 0) {
            res = list.get(0);
        }
        return res;

    }

    public ArrayList<ContactRecord> findAll() {
        return queryAccounts("SELECT * FROM VVMAccount", null);
    }

    /**
     * Utility method to execute a SELECT SQL query and extract the results into a List of {@link ContactRecord}
     *
     * @param query     the query to execute
     * @param arguments the SQL method arguments
     * @return the results of the queries in a List of {@link ContactRecord}
     */
    public final ArrayList<ContactRecord> queryAccounts(final String query,
                                                        final String[] arguments) {
        final ArrayList<ContactRecord> accounts = new ArrayList<>();
        // Rows are read from the first until moveToNext fails, and an empty result leaves the list
        // empty. If building a record throws JSONException, the cursor is closed and the records
        // built so far are returned.
        final Cursor accountQuery = this.database.getReadableDatabase().rawQuery(query, arguments);
        if (accountQuery != null) {
            try {
                if (accountQuery.moveToFirst()) {
                    do {
                        final ContactRecord account = cursorToAccount(accountQuery);
                        accounts.add(account);
                    } while (accountQuery.moveToNext());
                }
                accountQuery.close();
            } catch (JSONException ignore) {
                // Oops, something went wrong
                if (!accountQuery.isClosed()) {
                    accountQuery.close();
                }
            }
        }
        return accounts;
    }

    /**
     * Deletes every row of that line type, not just the first.
     */
    public void deleteByLineType(final UserAccount.Civility lineType) {
        final SQLiteDatabase db = this.database.getWritableDatabase();
        db.delete("VVMAccount", "lineType=?", new String[]{
                lineType.name()
        });
    }

    public boolean insertAccount(final ContactRecord account) {
        final SQLiteDatabase db = database.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so failure is reported
        // as false.
        return db.insert("VVMAccount", null, toContentValues(account)) != -1;
    }

    public ContactRecord findByLineType(final UserAccount.Civility lineType) {
        ContactRecord res = null;
        final ArrayList<ContactRecord> list = queryAccounts("SELECT * FROM VVMAccount WHERE lineType=?", new String[]{
                lineType.name()
        });
        if (list.size() > 0) {
            res = list.get(0);
        }
        return res;
    }
}
