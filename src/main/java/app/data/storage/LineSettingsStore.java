/*
 * Keeps the list of logged-in lines as a JSON array in VvmPreferences. Each entry holds only a
 * user name "u" and a silent flag "sl", while each user's token and its validity are saved
 * separately under that user name. saveLineEntry adds a line and saves its token. loadEntries
 * joins the list back with the stored tokens into Session objects, which filterByAccounts matches
 * against contact records. The list-writing methods are synchronized on the instance, so their
 * read-change-write of the list does not interleave.
 */
package app.data.storage;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.text.TextUtils;

import app.greeting.sound.VvmPreferences;
import app.line.model.ContactRecord;
import app.line.model.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to store line settings such as session data
 */
public final class LineSettingsStore {

    static {
        LoggerFactory.getLogger(LineSettingsStore.class);
    }

    public final Context context;

    public LineSettingsStore(final Context context) {
        this.context = context;
    }

    /**
     * Returns a new array holding only entries whose "sl" flag is false or absent; a null input
     * gives an empty array. If an entry can't be read, the entries kept so far are returned and
     * the rest are dropped.
     */
    public static JSONArray removeSilentEntries(final JSONArray accountsList) {
        final JSONArray accountList = new JSONArray();
        if (accountsList != null) {
            final int count = accountsList.length();
            for (int i = 0; i < count; i++) {
                try {
                    final JSONObject account = (JSONObject) accountsList.get(i);
                    if (!account.optBoolean("sl")) {
                        accountList.put(account);
                    }
                } catch (JSONException ignore) {
                    return accountList;
                }
            }
        }
        return accountList;
    }

    /**
     * Copies only "u" and "sl", so tokens never enter the stored account list. "sl" is read first:
     * if it is missing, the exception also skips "u" and an empty object is returned.
     */
    public static JSONObject toStoredEntry(final JSONObject line) {
        final JSONObject item = new JSONObject();
        try {
            item.put("sl", line.getBoolean("sl"));
            item.put("u", line.getString("u"));
        } catch (final JSONException ignore) {
        }
        return item;
    }

    /**
     * Returns the index of the entry that matches both the user name and the silent flag, so one
     * user may appear once as silent and once as non-silent. A null user name gives -1. The first
     * unreadable entry also gives -1, even if a later entry would match.
     */
    public final int indexOfEntry(final JSONArray loginList,
                                  final String username,
                                  final boolean isSilentLine) {
        final int count = loginList.length();
        if (username != null) {
            for (int i = 0; i < count; i++) {
                try {
                    final JSONObject entry = (JSONObject) loginList.get(i);
                    if (username.equals(entry.getString("u")) && isSilentLine == entry.getBoolean("sl")) {
                        return i;
                    }
                } catch (JSONException ignore) {
                    // Do nothing, returns -1
                    return -1;
                }
            }
        }
        return -1;
    }

    public synchronized Session saveLineEntry(final JSONObject line) {
        final Session lineEntry;

        final String username = line.optString("u", null);

        // A line is stored only when it has a non-empty user name and an explicit "sl" key;
        // otherwise nothing is saved and null is returned.
        if (!TextUtils.isEmpty(username) && line.has("sl")) {
            final boolean isSilentLine = line.optBoolean("sl");

            // Retrieve account list
            JSONArray loginList = VvmPreferences.getAccountList(this.context);
            if (loginList == null) {
                loginList = new JSONArray();
            }

            // Update account cache
            if (indexOfEntry(loginList, username, isSilentLine) < 0) {
                // Remove existing silent lines if necessary
                if (isSilentLine) {
                    // A new silent line first removes every existing silent entry. For example, a
                    // list with silent "a" and non-silent "b" becomes "b" plus the new silent
                    // entry.
                    loginList = removeSilentEntries(loginList);
                }

                loginList.put(toStoredEntry(line));
            }
            VvmPreferences.setAccountList(this.context, loginList);

            // Save data for the login
            this.storeTokenFor(line);
            // The Session is built from the full input object, not from the trimmed entry stored
            // in the list.
            lineEntry = Session.fromJson(line);

        } else {
            lineEntry = null;
        }
        return lineEntry;
    }

    /**
     * Returns the saved sessions whose user id matches one of the given accounts
     */
    public List<Session> filterByAccounts(final List<ContactRecord> accountRecords) {
        // Sessions are loaded once. For each account in order, only the first session whose user
        // id equals the account's phone number is kept. An account without a session adds nothing,
        // and a repeated account adds its session twice. A null list gives an empty result.
        final List<Session> sessions = this.loadEntries();
        final List<Session> lineList = new ArrayList<>();
        if (accountRecords != null) {
            // For each account
            for (final ContactRecord account : accountRecords) {
                // For each saved session
                for (final Session s : sessions) {
                    if (s.getUserId().equals(account.getPhoneNumber())) {
                        lineList.add(s);
                        break;
                    }
                }
            }
        }
        return lineList;
    }

    /**
     * Remove all saved entries which are non-silent from the account list
     */
    public synchronized boolean retainSilentEntries() {
        boolean rc = false;
        // Retrieve account list
        final JSONArray loginList = VvmPreferences.getAccountList(this.context);
        if (loginList == null) {
            // Nothing to do
            rc = true;
        } else {
            try {
                final JSONArray pruned = new JSONArray();
                final int count = loginList.length();
                for (int i = 0; i < count; i++) {
                    final JSONObject entry = (JSONObject) loginList.get(i);
                    if (entry.optBoolean("sl")) {
                        pruned.put(entry);
                    }
                }
                // The pruned list is written only after every entry has been read, so a
                // JSONException leaves preferences unchanged and returns false. Tokens of removed
                // users stay stored.
                VvmPreferences.setAccountList(this.context, pruned);
                rc = true;
            } catch (final JSONException ignore) {
                // do not set rc to true..
            }
        }
        return rc;
    }

    /**
     * Remove all saved entries which are silent from the account list
     */
    public synchronized boolean retainNonSilentEntries() {
        boolean rc = false;
        // Retrieve account list
        final JSONArray loginList = VvmPreferences.getAccountList(this.context);
        if (loginList == null) {
            // Nothing to do
            rc = true;
        } else {
            try {
                final JSONArray pruned = new JSONArray();
                final int count = loginList.length();
                for (int i = 0; i < count; i++) {
                    final JSONObject entry = (JSONObject) loginList.get(i);
                    if (!entry.optBoolean("sl")) {
                        pruned.put(entry);
                    }
                }
                // Same as retainSilentEntries with the flag test inverted: the list is replaced
                // only if every entry was read, and removed users' tokens are kept.
                VvmPreferences.setAccountList(this.context, pruned);
                rc = true;
            } catch (final JSONException ignore) {
                // do not set rc to true..
            }
        }
        return rc;
    }

    /**
     * Store the token and its validity for the entry's user name, if both are present
     *
     * @return always true
     */
    public boolean storeTokenFor(final JSONObject loginData) {
        final String username = loginData.optString("u", null);
        // Nothing is written unless both the user name and the token are present; a missing
        // "tk_val" is stored as a validity of 0.
        if (username != null) {
            final String token = loginData.optString("token", null);
            if (token != null) {
                VvmPreferences.setCasToken(this.context, username, token);
                final long tokenExp = loginData.optLong("tk_val", 0L);
                VvmPreferences.setCasValidity(this.context, username, tokenExp);
            }
        }
        return true;
    }

    /**
     * Load logged in entries/sessions currently saved in preferences
     */
    public List<Session> loadEntries() {
        final List<Session> lineList = new ArrayList<>();

        JSONArray entryList = VvmPreferences.getAccountList(this.context);
        if (entryList == null) {
            entryList = new JSONArray();
        }

        // A JSONException on any entry stops the loop, and the sessions built before it are still
        // returned.
        try {
            for (int i = 0, count = entryList.length(); i < count; i++) {
                final JSONObject entry = (JSONObject) entryList.get(i);
                final String username = entry.optString("u");

                // Retrieve token
                final String token = VvmPreferences.getCasToken(this.context, username);
                // Token and validity are copied into the entry so that Session.fromJson sees them;
                // entries for which it returns null are skipped.
                entry.put("token", token);
                final long tokenExp = VvmPreferences.getCasValidity(this.context, username);
                entry.put("tk_val", tokenExp);

                // Fill in meta data for this line
                final Session fromJson = Session.fromJson(entry);
                if (fromJson != null) {
                    lineList.add(fromJson);
                }
            }
        } catch (final JSONException ignore) {
            // Do nothing
        }

        return lineList;
    }

}
