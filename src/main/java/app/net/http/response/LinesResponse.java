package app.net.http.response;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.util.List;

/**
 * Lines list; null when the field is absent.
 */
public class LinesResponse {

    @a_2
    @c_2("lines")
    public List<SoundsResponse> lines = null;

    public List<SoundsResponse> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "";
    }
}
