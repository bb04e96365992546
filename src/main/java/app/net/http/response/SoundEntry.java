package app.net.http.response;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

/**
 * One sound entry; fields stay null, or 0 for date, when absent.
 */
public class SoundEntry {

    @a_2
    @c_2("soundId")
    public Integer soundId;

    @a_2
    @c_2("type")
    public String type;

    @a_2
    @c_2("trackId")
    public String trackId;

    @a_2
    @c_2("trackName")
    public String trackName;

    @a_2
    @c_2("artistName")
    public String artistName;

    /**
     * Primitive long, so an absent value reads as 0.
     */
    @a_2
    @c_2("date")
    public long date;

    @a_2
    @c_2("file")
    public String file;

    @a_2
    @c_2("md5")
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
