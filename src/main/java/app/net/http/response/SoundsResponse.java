/*
 * Gson-mapped result for one line: its id, a per-line error status and its SoundEntry list. All
 * are returned as received, so sounds may be null when the key is absent.
 */
package app.net.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoundsResponse {

    @Expose
    @SerializedName("error")
    public StatusCode error;

    @Expose
    @SerializedName("lineId")
    public String lineId;

    @Expose
    @SerializedName("sounds")
    public List<SoundEntry> sounds = null;

    public StatusCode getError() {
        return error;
    }

    public String getLineId() {
        return lineId;
    }

    public List<SoundEntry> getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        return "";
    }
}
