/*
 * Turns a usage-report reply into a ReportEntry, throwing when the reply reports an error.
 */
package app.report2;

import app.account.core.base.ReportEntry;
import app.report.payload.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstraction of report parser behaviour
 *
 */
public interface ReportParser {

    ReportEntry parse(final JSONObject json) throws JSONException, ApiException;

}
