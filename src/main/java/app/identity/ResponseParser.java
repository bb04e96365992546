package app.identity;

import app.report.payload.ApiException;
import session.sync.model.ChangeSet;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API to parse Web Service responses for change identity calls
 */
public interface ResponseParser {
    /**
     * Implementations throw ApiException when the response reports an error.
     */
    ChangeSet parse(final JSONObject response) throws JSONException, ApiException, ParseException;
}
