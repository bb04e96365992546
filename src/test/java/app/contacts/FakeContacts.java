/*
 * Serves the contacts that the app under test reads: a ContentProvider for the contacts authority,
 * backed by an in-memory SQLite database with a data table and a groups table. Tests call install
 * once and then seed people, groups and photos. Each seeding method writes its rows and then
 * notifies the Contacts and RawContacts URIs, so the app's observers reload. The app reads back
 * only through query, which picks a table or a fixed SQL statement from the URI's first path
 * segment.
 */
package app.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts for the tests: a small contacts provider (authority com.android.contacts) over an
 * in-memory SQLite database, answering the queries the app makes (data rows, groups, phone lookup, photo).
 */
public class FakeContacts extends ContentProvider {

    /**
     * Created in onCreate and shared by the seeding methods and query; it is null until the
     * provider has been created, so seeding has to come after install.
     */
    SQLiteDatabase db;

    public static FakeContacts install() {
        // Robolectric builds the provider, registers it under the contacts authority and runs
        // onCreate, so the returned instance already has its tables and the app's resolver reaches
        // it.
        return Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each installed provider starts empty and
        // nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        // The columns follow the contacts data row: data1 holds a phone number, or a group id on
        // membership rows; data2 holds the phone type, data3 a label and data15 the photo bytes.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB, is_primary INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, system_id TEXT, deleted INTEGER DEFAULT 0)");
        return true;
    }

    /** A person with mobile numbers; tells the app's observers that contacts changed. */
    public void person(long id, String name, String... numbers) {
        // One data row per number, all typed mobile; a person given no numbers gets no row at all,
        // so neither query nor group can find them.
        for (String number : numbers) {
            row(id, name, Phone.CONTENT_ITEM_TYPE, number, String.valueOf(Phone.TYPE_MOBILE), null);
        }
        changed();
    }

    public void group(long id, String title, String systemId, long... members) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("system_id", systemId);
        db.insert("groups", null, values);
        for (long member : members) {
            // A member's name is read from its first existing data row, so every member must first
            // have been added through person; with no row, moveToFirst finds nothing and getString
            // throws.
            Cursor c = db.rawQuery("SELECT display_name FROM data WHERE contact_id=?", new String[]{String.valueOf(member)});
            c.moveToFirst();
            // The membership row keeps the group id as text in data1, the column where
            // GroupMembership keeps its group row id.
            row(member, c.getString(0), GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id), null, null);
            c.close();
        }
        changed();
    }

    /**
     * The photo row carries no display name; a later rename gives it the contact's name as well.
     */
    public void photo(long id, byte[] jpeg) {
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put("data15", jpeg);
        db.insert("data", null, values);
        changed();
    }

    public void rename(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        // Every row of the contact is renamed, whether phone, membership or photo, so all queries
        // agree on the new name.
        db.update("data", values, "contact_id=?", new String[]{String.valueOf(id)});
        changed();
    }

    /**
     * Inserts one data row without notifying; callers that seed several rows call changed once at
     * the end.
     */
    void row(long id, String name, String mime, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("display_name", name);
        values.put("mimetype", mime);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        db.insert("data", null, values);
    }

    void changed() {
        // as the contacts provider does, for what changed under it
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // The LOCALIZED collation the app may ask for is removed, so rows are ordered by the plain
        // column value.
        if (sortOrder != null) {
            sortOrder = sortOrder.replace(" COLLATE LOCALIZED", "");
        }
        switch (path.get(0)) {
            case "data":
                // The typed text is the fourth segment, as in data/phones/filter/<text>; only
                // phone rows are searched, and a % or _ in the text acts as a LIKE wildcard.
                if (path.size() > 3 && "filter".equals(path.get(2))) {
                    // typed text: numbers starting with it, names holding it
                    String typed = path.get(3);
                    return db.query("data", projection, "mimetype=? AND (data1 LIKE ? OR display_name LIKE ?)",
                            new String[]{Phone.CONTENT_ITEM_TYPE, typed + "%", "%" + typed + "%"}, null, null, sortOrder);
                }
                // Other data URIs pass the app's own selection and arguments straight to the
                // table.
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case "groups":
                return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
            case "phone_lookup":
                // Columns are renamed to the phone lookup names, and spaces are stripped on both
                // sides, so a looked-up 06 22 22 22 22 matches a stored 0622222222; the number is
                // the segment after phone_lookup.
                return db.rawQuery("SELECT contact_id AS _id, display_name, data2 AS type, data3 AS label, data1 AS number"
                        + " FROM data WHERE mimetype=? AND replace(data1,' ','')=replace(?,' ','')",
                        new String[]{Phone.CONTENT_ITEM_TYPE, path.get(1)});
            case "contacts":
                if (path.size() > 2 && "photo".equals(path.get(2))) {
                    // contacts/<id>/photo returns the contact's photo bytes, one row per stored
                    // photo row.
                    return db.rawQuery("SELECT data15 FROM data WHERE contact_id=? AND mimetype=?",
                            new String[]{path.get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
                }
                // Any other contacts URI lists each distinct pair of contact id and name, ignoring
                // the projection and selection.
                return db.rawQuery("SELECT DISTINCT contact_id AS _id, display_name FROM data", null);
            default:
                // URIs with any other first segment get null instead of a cursor.
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the resolver change nothing; tests seed data only through the methods
        // above.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
