/*
 * Immutable record of a stored session row with a row id, session id, timestamp and JSON extras.
 */
package session.store.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class SessionRecord
{
    public final long rowId;
    public final long       sessionId;
    public final long       timestamp;
    public final JSONObject extras;

    public SessionRecord( long rowId, long sessionId, JSONObject extras, long timestamp)
    {
        new ArrayList<>();
        this.rowId        = rowId;
        this.sessionId    = sessionId;
        this.timestamp    = timestamp;
        this.extras       = extras;

    }


    @Override
    public boolean equals( Object o )
    {
        // The super call matches the same instance. Otherwise only rowId is compared, so records
        // with equal row ids are equal whatever their other fields hold.
        return super.equals( o )
                || o instanceof SessionRecord && ((SessionRecord) o).rowId == this.rowId;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit rowId into an int by XORing its high and low halves; e.g. rowId 1 gives
        // 1.
        return (int) (rowId ^ (rowId >>> 32));
    }

    @Override
    public String toString()
    {
        return "";
    }
}
