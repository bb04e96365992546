package app.net.http.response;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

/**
 * Wraps a LinesResponse together with an error status.
 */
public class ResultEnvelope {

    @a_2
    @c_2("error")
    public StatusCode error;

    @a_2
    @c_2("result")
    public LinesResponse result;

    public StatusCode getError() {
        return error;
    }

    public LinesResponse getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "";
    }
}
