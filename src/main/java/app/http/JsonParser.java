package app.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link JSONObject} parsing utility.
 *
 */
public class JsonParser {
    /**
     * Parses an entry on the received message to populate a {@link JSONObject}.
     * To prevent inappropriate JSON parsing error, the message is cleaned of
     * line break characters and trimmed to the outermost braces.
     *
     * @param rawText
     *            to parse
     * @return The populated {@link JSONObject}.
     * @throws org.json.JSONException
     */
    public static JSONObject parse(final String rawText) throws JSONException {
        // Stays null when the input is null or empty, so callers get null rather than an exception
        // in that case.
        JSONObject obj = null;

        // Line breaks are stripped first, then everything before the first '{' and after the last
        // '}' is cut away. If no '{' ... '}' pair is found, a JSONException is thrown.
        if (rawText != null && rawText.length() > 0) {
            // @formatter:off
            final String filtered = rawText
                    .replaceAll("\r\n", "")
                    .replaceAll("\n", "");

            // @formatter:on
            // Will throw JSONException if something went wrong in the notation
            // string.
            final int start = filtered.indexOf('{');
            final int end = filtered.lastIndexOf('}') + 1;
            if (start < 0 || end <= start) {
                throw new JSONException("No JSON object found in message");
            }
            obj = new JSONObject(filtered.substring(start, end));

        }

        return obj;
    }
}
