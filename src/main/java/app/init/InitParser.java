package app.init;

import app.init.model.UpdateAppResponse;
import app.report.payload.ApiException;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstraction of AppInitializer parser behaviour
 *
 */
public interface InitParser {

    /**
     * Parse input response to generate an UpdateAppResponse object
     *
     * @param json  the JSON to parse
     * @return the UpdateAppResponse
     * @throws JSONException
     * @throws ApiException
     * @throws ParseException
     */
    UpdateAppResponse parse(final JSONObject json)
            throws JSONException, ApiException, ParseException;

}
