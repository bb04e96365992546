/*
 * Supplies the voicemail database file name, its schema, drop and clean script paths, and version
 * 35; raising the version triggers DatabaseHelper's drop-then-create upgrade.
 */
package app.data.storage;

import android.content.Context;

/**
 * Database helper for the voicemail database
 */
public class VvmDatabaseHelper extends DatabaseHelper {

    public VvmDatabaseHelper(final Context context) {
        super(context,
                "SFR_VVM.db",
                "db/vvmSchema.sql",
                "db/vvmDrop.sql",
                "db/vvmClean.sql",
                35
        );
    }

}
