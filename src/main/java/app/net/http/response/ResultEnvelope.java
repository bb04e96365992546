/*
 * Top level of the reply: an error status and a result that nests LinesResponse, then
 * SoundsResponse, then SoundEntry. Either field stays null when its key is missing.
 */
package app.net.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultEnvelope {

    @Expose
    @SerializedName("error")
    public StatusCode error;

    @Expose
    @SerializedName("result")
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
