/*
 * Wraps a server JSON reply. Construction rejects a null body with code 999. checkError turns a
 * nonzero "code" field into an ApiException, and a missing field counts as 0. getServerTime parses
 * the "ts" field into seconds.
 */
package app.report.payload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public JSONObject body;

    public ApiResponse(JSONObject body) throws ApiException {
        if (body != null) {
            this.body = body;
            return;
        }
        throw new ApiException(999, "Empty body response");
    }

    public final Long parseTimestamp(String timestamp) throws ParseException {
        Long result = Long.valueOf(0);
        // Null or empty input yields 0 instead of a parse error.
        if (timestamp == null || timestamp.isEmpty()) {
            return result;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A trailing Z becomes +0000, but the pattern has no zone field, so parsing stops after
        // the seconds and the UTC zone set above applies; the milliseconds are then divided down
        // to whole seconds.
        return Long.valueOf(simpleDateFormat.parse(timestamp.replaceAll("Z$", "+0000")).getTime() / 1000);
    }

    public void checkError() throws ApiException {
        int responseCode = this.body.optInt("code");
        if (responseCode != 0) {
            throw new ApiException(responseCode, this.body.optString("message"));
        }
    }

    public long getServerTime() throws ParseException, JSONException {
        return parseTimestamp(this.body.getString("ts"));
    }
}
