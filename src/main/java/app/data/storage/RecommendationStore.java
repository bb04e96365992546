/*
 * Stores Recommendation items in the Recommendation table, one row per pairing of phone number and
 * trackId. saveRecommendation updates the row that matches that pair, and inserts a new row only
 * when the update changed nothing. toContentValues builds the column values by walking columnNames
 * in order and stamps each row with the current time. clearRecommendations empties the whole
 * table.
 */
package app.data.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.net.http.recommendation.Recommendation;
import org.slf4j.LoggerFactory;

public final class RecommendationStore
{
    static
    {
        LoggerFactory.getLogger(RecommendationStore.class);
    }

    /**
     * The order of these names is part of the mapping: toContentValues advances through this array
     * once per put. Reordering or removing an entry would shift every later value into the wrong
     * column. There are 13 names here and 13 puts below.
     */
    public final static String[] columnNames = {
            "lastUpdateTic",
            "phoneNumber",
            "collectionId",
            "collectionName",
            "collectionDescription",
            "trackId",
            "trackName",
            "primaryGenreName",
            "trackViewUrl",
            "artworkUrl",
            "previewUrl",
            "releaseDate",
            "artistName"
    };

    public final DatabaseHelper helper;

    public RecommendationStore(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public void clearRecommendations()
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Recommendation", null, null);
    }

    public boolean saveRecommendation(String phoneNumber, Recommendation recommendation)
    {
        // trackId is half of the row key, so a recommendation without one is rejected before any
        // database work is done.
        if(recommendation == null || recommendation.getTrackId() == null)
        {
            return false;
        }

        // The update is keyed on both phoneNumber and trackId, so the same track can have separate
        // rows for different phone numbers.
        long rows = helper.getWritableDatabase().update("Recommendation", toContentValues(phoneNumber, recommendation), "phoneNumber=? AND trackId=?", new String[]{phoneNumber, recommendation.getTrackId()});

        long id = 0;
        if(rows == 0)
        {
            id = helper.getWritableDatabase().insert("Recommendation", null, toContentValues(phoneNumber, recommendation));
        }

        // Success means either the update changed at least one row or the insert returned a row id
        // other than -1.
        if(rows > 0 || id != -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static ContentValues toContentValues(String phoneNumber, Recommendation recommendation)
    {
        ContentValues values = new ContentValues();
        // idx moves forward by one on each put. For example, the sixth put uses columnNames[5],
        // which is trackId.
        int idx = 0;

        values.put(columnNames[idx++], System.currentTimeMillis());
        values.put(columnNames[idx++], phoneNumber);

        values.put(columnNames[idx++], recommendation.getCollectionId());
        values.put(columnNames[idx++], recommendation.getCollectionName());
        values.put(columnNames[idx++], recommendation.getCollectionDescription());

        values.put(columnNames[idx++], recommendation.getTrackId());
        values.put(columnNames[idx++], recommendation.getTrackName());
        values.put(columnNames[idx++], recommendation.getPrimaryGenreName());

        values.put(columnNames[idx++], recommendation.getTrackViewUrl());
        values.put(columnNames[idx++], recommendation.getArtworkUrl());
        values.put(columnNames[idx++], recommendation.getPreviewUrl());

        values.put(columnNames[idx++], recommendation.getReleaseDate());
        values.put(columnNames[idx++], recommendation.getArtistName());

        return values;
    }
}
