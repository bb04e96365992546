/*
 * Gson-mapped holder of the lines array, each element a SoundsResponse. getLines returns the field
 * unchanged, so it may be null.
 */
package app.net.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinesResponse {

    @Expose
    @SerializedName("lines")
    public List<SoundsResponse> lines = null;

    public List<SoundsResponse> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "";
    }
}
