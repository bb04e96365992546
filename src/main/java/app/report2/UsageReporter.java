/*
 * Sends a batch of session JSON objects to the usage-report service and converts the outcome into
 * a ReportEntry. report picks the endpoint name, and sendRequest posts the sessions batch built by
 * ReportRequestBuilder; the reply is then parsed to JSON and checked by DefaultReportParser. HTTP,
 * I/O, JSON and API failures become a ReportEntry with an error code and message instead of
 * propagating. The latest outcome is kept in result.
 */
package app.report2;

import android.content.Context;

import app.http.JsonParser;
import app.http.error.HttpStatusException;
import app.api.impl.AppInfo;
import app.api.impl.BaseManager;
import app.report.model.ReportBuilder;
import app.report.model.TagParser;
import app.account.core.base.ReportEntry;
import app.report.payload.ApiException;
import app.report.payload.ConfigKeys;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements report request builder
 */
public class UsageReporter extends BaseManager implements ReportBuilder {

    /**
     * Also returned by getTagParser, so tags and session batches are formatted by the same
     * builder.
     */
    public final ReportRequestBuilder requestBuilder;

    public final ReportParser parser;

    /**
     * Overwritten by every report call, failed ones included.
     */
    public ReportEntry result;

    public String defaultName = ConfigKeys.resolveKey("RPTUSE");

    static {
        LoggerFactory.getLogger(UsageReporter.class);
    }

    public UsageReporter(final Context context, final AppInfo appInfo) {
        super(context, appInfo);

        parser = new DefaultReportParser();

        this.requestBuilder = new ReportRequestBuilder(context, appInfo);
    }

    public ReportEntry report(final String name, final List<JSONObject> content,
                              final Map<String, Object> settings) {

        // name must be non-null; an empty string selects defaultName.
        String effectiveName = name.isEmpty() ? defaultName : name;

        try {

            String response = sendRequest(effectiveName, content);

            final JSONObject json = JsonParser.parse(response);

            this.result = parser.parse(json);

        } catch (HttpStatusException e) {
            this.result = new ReportEntry();
            // e.g. an HTTP 500 reply gives error code "500".
            this.result.error.code = String.valueOf(e.getStatusCode());
            this.result.error.message = String.valueOf(e.getMessage());

        } catch (IOException | JSONException e) {
            this.result = new ReportEntry();
            // "999" marks transport and JSON failures, which carry no status code.
            this.result.error.code = "999";
            this.result.error.message = e.getMessage();

        } catch (ApiException e) {
            this.result = new ReportEntry();
            // Uses the code the service reported inside the reply body.
            this.result.error.code = String.valueOf(e.getCode());
            this.result.error.message = e.getMessage();
        }

        return this.result;
    }

    @Override
    public ReportEntry createReport(final List<JSONObject> content,
                                    final Map<String, Object> settings) {

        return report(this.defaultName, content, settings);
    }

    @Override
    public TagParser getTagParser() {
        return requestBuilder;
    }

    public final String sendRequest(final String name, final List<JSONObject> content)
            throws JSONException, HttpStatusException, IOException {

        // Headers and body come from the same builder, and the body wraps content under
        // "sessions".
        final Map<String, String> headers = requestBuilder.getHeaders();

        final JSONObject requestBody = requestBuilder.buildSessionsBatch(content);

        return getRepository().post(name, requestBody.toString(), headers);
    }

}
