package app.net.http.response;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.util.List;

/**
 * One line entry carrying its error status, lineId and sound list.
 */
public class SoundsResponse {

    @a_2
    @c_2("error")
    public StatusCode error;

    @a_2
    @c_2("lineId")
    public String lineId;

    /**
     * Null when the field is absent.
     */
    @a_2
    @c_2("sounds")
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
