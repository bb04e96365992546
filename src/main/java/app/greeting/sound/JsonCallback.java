/*
 * Handler for a parsed JSON response root; it may throw ApiException.
 */
package app.greeting.sound;

import app.error.ApiException;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject root) throws ApiException;
}
