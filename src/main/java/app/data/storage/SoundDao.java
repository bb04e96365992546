/*
 * Stores announcement sound entries per phone number in the Sound table and reads them back as
 * SoundData greeting objects. saveSound turns a SoundEntry into column values through
 * toContentValues and updates the row keyed by phone number and sound id, inserting only when no
 * row was updated. getSounds queries with the COLUMNS projection and hands the cursor to
 * readSounds, which builds the list and closes the cursor.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvelia.android.vvm.data.model.SoundData;

import app.net.http.response.SoundEntry;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sound DAO.
 *
 */
public final class SoundDao {

    static {
        LoggerFactory.getLogger(SoundDao.class);
    }

    /**
     * Projection for getSounds. readSounds looks columns up by name, so their order here does not
     * matter, but dropping phoneNumber, soundId, trackName or md5sum would make
     * getColumnIndexOrThrow throw.
     */
    public static final String[] COLUMNS = {
            "lastUpdateTic",
            "phoneNumber",
            "soundId",
            "trackId",
            "trackName",
            "artistName",
            "soundDate",
            "type",
            "file",
            "md5sum"
    };

    public final DatabaseHelper database;

    public SoundDao(DatabaseHelper database) {
        this.database = database;
    }

    public static ContentValues toContentValues(String phoneNumber, SoundEntry soundEntry) {
        ContentValues values = new ContentValues();
        // A fresh lastUpdateTic is stamped on each conversion, so both the update and the insert
        // path record the save time.
        values.put("lastUpdateTic", System.currentTimeMillis());
        values.put("phoneNumber", phoneNumber);
        values.put("soundId", soundEntry.getSoundId());
        values.put("trackId", soundEntry.getTrackId());
        values.put("trackName", soundEntry.getTrackName());
        values.put("artistName", soundEntry.getArtistName());
        values.put("soundDate", soundEntry.getDate());
        values.put("type", soundEntry.getType());
        values.put("file", soundEntry.getFile());
        values.put("md5sum", soundEntry.getMd5());
        return values;
    }

    /**
     * Reads all sounds in the given cursor.
     *
     * @param c cursor referencing db sound items
     * @return all sounds
     */
    public final List<SoundData> readSounds(Cursor c) {
        // A null cursor gives an empty list; otherwise the cursor is closed here, so the caller
        // must not use it afterwards.
        List<SoundData> sounds = new ArrayList<SoundData>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    SoundData.GreetingSoundData data = new SoundData.GreetingSoundData(
                            c.getString(c.getColumnIndexOrThrow("phoneNumber")),
                            c.getLong(c.getColumnIndexOrThrow("soundId")));
                    sounds.add(data);
                    // trackName becomes the key and md5sum the alias of each greeting sound; the
                    // object is already in the list, so setting them after add still shows in the
                    // result.
                    data.setKey(c.getString(c.getColumnIndexOrThrow("trackName")));
                    data.setAlias(c.getString(c.getColumnIndexOrThrow("md5sum")));
                } while (c.moveToNext());
            }
            c.close();
        }
        return sounds;
    }

    /**
     * Returns the sounds of the given phone number that have a track.
     *
     * @param phoneNumber phone number
     * @return the sounds
     */
    public List<SoundData> getSounds(String phoneNumber) {
        // distinct=true drops duplicate rows, and only sounds with a trackId are returned, in no
        // stated order.
        Cursor c = database.getReadableDatabase()
                .query(true,
                        "Sound",
                        COLUMNS,
                        "phoneNumber=? AND "
                                + "trackId NOT NULL",
                        new String[]{phoneNumber},
                        null,
                        null,
                        null,
                        null);
        return readSounds(c);
    }

    /**
     * Saves the given sound in database.
     *
     * @param phoneNumber line id
     * @param sound       announcement sound
     * @return true on success, false otherwise
     */
    public boolean saveSound(String phoneNumber, SoundEntry sound) {
        // Without a sound id there is no key to update by, so the call returns false early.
        if (sound == null || sound.getSoundId() == null) {
            return false;
        }
        long affected = database.getWritableDatabase()
                .update("Sound",
                        toContentValues(phoneNumber, sound),
                        "phoneNumber=? AND "
                                + "soundId=?",
                        new String[]{
                                phoneNumber,
                                sound.getSoundId() + ""
                        });
        // Example: the first save of a sound updates 0 rows, so the insert runs and its row id
        // decides success. A later save updates 1 row, the insert is skipped and newRowId stays 0.
        // insert returns -1 on failure.
        long newRowId = affected != 0L ? 0L
                : database.getWritableDatabase()
                .insert("Sound",
                        null,
                        toContentValues(phoneNumber, sound));
        return affected > 0L || newRowId != -1L;
    }

}
