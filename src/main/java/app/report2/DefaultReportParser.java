/*
 * Validates a usage-report reply through ApiResponse.checkError and returns an empty ReportEntry
 * on success; nothing else in the body is read.
 */
package app.report2;

import app.account.core.base.ReportEntry;
import app.report.payload.ApiException;
import app.report.payload.ApiResponse;

import org.slf4j.LoggerFactory;

import org.json.JSONObject;

/**
 * Default report parser implementation
 *
 */
public class DefaultReportParser implements ReportParser {

    static {
        LoggerFactory.getLogger(DefaultReportParser.class);
    }

    @Override
    public ReportEntry parse(JSONObject json) throws ApiException {

        final ReportEntry result = new ReportEntry();
        final ApiResponse response = new ApiResponse(json);

        // Throws ApiException for error replies.
        response.checkError();

        return result;
    }

}
