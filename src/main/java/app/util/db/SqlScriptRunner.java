/*
 * Loads an asset script as UTF-8 text and runs it statement by statement on the given database.
 */
package app.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a SQL script read from the assets, one statement (ended by ';') after another.
 */
public final class SqlScriptRunner {
    private SqlScriptRunner() {
    }

    public static void executeSqlScript(Context context, SQLiteDatabase db, String assetPath) {
        String script;
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            script = out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception before any statement
            // runs.
            throw new IllegalStateException("SQL script not found: " + assetPath, e);
        }
        // Every ';' splits, and blank pieces such as the text after the last ';' are skipped:
        // "A;\nB;\n" runs A, then B.
        for (String statement : script.split(";")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement.trim());
            }
        }
    }
}
