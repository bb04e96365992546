/*
 * Stores one caller per phone number in the Caller table, with a display name and a contact id,
 * through the shared DatabaseHelper. saveCaller checks for an existing row and then updates or
 * inserts it. Both writes go through bindCaller, so their SQL must keep the same placeholder
 * order. Reads build CallerInfo objects from cursor columns by position. Every method swallows
 * SQLException: reads then give an empty map or null, and writes and existence checks give false.
 */
package app.data.storage;

import org.slf4j.LoggerFactory;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.line.model.CallerInfo;

import java.util.HashMap;
import java.util.Map;

public final class CallerDao {

	static {
		LoggerFactory.getLogger(CallerDao.class);
	}

	public final DatabaseHelper helper;

	public CallerDao(final DatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Binds name, contact id and phone number to placeholders 1, 2 and 3. The INSERT column list
	 * and the UPDATE "SET name, person_id WHERE phone_number" are both written in that order, so
	 * reordering either statement breaks its binding. A null display name is bound as SQL NULL.
	 */
	public static void bindCaller(final SQLiteStatement stmt,
								  final String phoneNumber,
								  final CallerInfo item) throws SQLException {

		int index = 1;
		DatabaseHelper.bindNullableString(stmt, index++, item.displayName);
		stmt.bindLong(index++, item.contactId);
		stmt.bindString(index++, phoneNumber);
	}

	/**
	 * Walks every row by position and keys the map by phone number, so if two rows share a number
	 * the later row replaces the earlier one. A failed query gives an empty map.
	 */
	public Map<String, CallerInfo> getAllCallers() {

		final HashMap<String, CallerInfo> map = new HashMap<>();

		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().rawQuery("SELECT phone_number, name, person_id FROM Caller", null);
			if (cursor != null) {
				final int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					final CallerInfo item = new CallerInfo();
					item.phoneNumber = cursor.getString(0);
					item.displayName = cursor.getString(1);
					item.contactId = cursor.getLong(2);
					map.put(item.phoneNumber, item);
				}
				cursor.close();
			}
		} catch (final SQLException ignorable) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Inserts or updates the caller record keyed by its phone number
	 */
	public boolean saveCaller(final CallerInfo callerInfo) {
		// The phone number is the row key and is bound into the probe query, so a null caller or
		// number returns false without touching the database.
		if (callerInfo == null || callerInfo.phoneNumber == null) {
			return false;
		}

		if (existsByPhone(callerInfo.phoneNumber)) {
			return this.updateCaller(callerInfo.phoneNumber, callerInfo);
		} else {
			return this.insertCaller(callerInfo.phoneNumber, callerInfo);
		}
	}

	/**
	 * Check if Caller already exists for a given phone number
	 */
	public boolean existsByPhone(final String phoneNumber) {
		return exists("SELECT 1 FROM Caller WHERE phone_number=?", new String[]{
				phoneNumber
		});
	}

	/**
	 * Utility methods that runs {@code sql} and returns {@code true} if there's a result or {@code false} otherwise
	 *
	 * @param sql           the SQL to run
	 * @param selectionArgs the arguments to the SQL
	 * @return true if {@code sql} returns a non-empty result
	 */
	private boolean exists(final String sql, final String[] selectionArgs) {
		boolean rc = false;
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				rc = cursor.getCount() > 0;
				cursor.close();
			}
		} catch (SQLException ignore) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rc;
	}

	public boolean insertCaller(final String phoneNumber, final CallerInfo item) {
		boolean rc = false;
		SQLiteStatement stmt = null;
		try {
			final SQLiteDatabase db = this.helper.getWritableDatabase();
			stmt = db.compileStatement("INSERT INTO Caller (name, person_id, phone_number) VALUES (?, ?, ?)");
			bindCaller(stmt, phoneNumber, item);
			stmt.executeInsert();
			stmt.close();
			rc = true;
		} catch (SQLException ignorable) {
			if (stmt != null) {
				stmt.close();
			}
		}
		return rc;
	}

	public CallerInfo findByPhone(final String phoneNumber) {
		CallerInfo info = null;

		// Concatenating with the empty string keeps the bind argument non-null: a null phone
		// number becomes the text "null" rather than a null selection argument.
		final String[] params = { phoneNumber + "" };

		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().rawQuery("SELECT name, person_id FROM Caller WHERE phone_number=?", params);
			if (cursor != null) {
				// Only the first matching row is read; with no match the method returns null.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					info = new CallerInfo();
					info.phoneNumber = phoneNumber;
					info.displayName = cursor.getString(0);
					info.contactId = cursor.getLong(1);
				}
				cursor.close();
			}
		} catch (final SQLException ignorable) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	public final boolean updateCaller(final String phoneNumber, final CallerInfo item) {
		boolean rc = false;
		SQLiteStatement stmt = null;
		try {
			final SQLiteDatabase db = this.helper.getWritableDatabase();
			stmt = db.compileStatement("UPDATE Caller SET name=?, person_id=? WHERE phone_number=?");
			CallerDao.bindCaller(stmt, phoneNumber, item);
			stmt.execute();
			stmt.close();
			rc = true;
		} catch (SQLException ignorable) {
			if (null != stmt) {
				stmt.close();
			}
		}
		return rc;
	}

}
