package app.report.model;

import app.account.core.base.ReportEntry;
import app.api.ApiListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Definition of an Api to build report entries from messages
 */
public interface ReportBuilder extends ApiListener
{
    /**
     * Return the parser used to read and attach tags on messages
     */
    TagParser getTagParser();


    /**
     * Builds one report entry from a group of parsed messages and the tag map that applies to
     * them.
     */
    ReportEntry createReport(List<JSONObject> messages, Map<String, Object> tag);
}
