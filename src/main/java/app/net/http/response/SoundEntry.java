/*
 * Gson-mapped description of one sound inside a line: identifiers, track and artist names, a date,
 * a file reference and an md5 value. Each getter returns its field unchanged.
 */
package app.net.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundEntry {

    /**
     * Boxed, so it stays null when the key is absent, unlike date.
     */
    @Expose
    @SerializedName("soundId")
    public Integer soundId;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("trackId")
    public String trackId;

    @Expose
    @SerializedName("trackName")
    public String trackName;

    @Expose
    @SerializedName("artistName")
    public String artistName;

    /**
     * Primitive long, so an absent key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("date")
    public long date;

    @Expose
    @SerializedName("file")
    public String file;

    @Expose
    @SerializedName("md5")
    public String md5;

    public String getArtistName() {
        return artistName;
    }

    public long getDate() {
        return date;
    }

    public String getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }

    public Integer getSoundId() {
        return soundId;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getType() {
        return type;
    }


    public String toString() {
        return "";
    }

}
