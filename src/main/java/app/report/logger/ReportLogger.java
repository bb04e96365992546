package app.report.logger;

import app.api.NpsAction;
import app.report.model.EntryListener;
import app.report.model.ReportBuilder;

public interface ReportLogger extends EntryListener
{
    /**
     * The lifecycle calls come before the logging calls; the order in which they must be used is
     * defined by the implementations.
     */
    void start();

    void stop();

    void flush();

    void clear();

    void logKeyValue(String key, String value);

    void logEvent(int view, String page);

    void logPair(String tag, String value);

    void logWarning(String warning);

    void logError(String tag, String errorMessage);

    void logMessage(String message);

    void logEntry(NpsAction event);

    void logTriple(String tag1, String tag2, String value);

    void logFull(String tag1, String tag2, String tag3, String message);

    void logUser(String userId);


    /**
     * The builder this logger uses to turn messages into reports.
     */
    ReportBuilder getReportBuilder();

}
