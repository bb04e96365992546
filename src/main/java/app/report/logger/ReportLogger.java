/*
 * Logging contract that also receives built entries through onEntry and exposes a ReportBuilder.
 * The default trackEvent overloads and reset only forward to logTriple, logFull and clear, so
 * implementers supply only the abstract methods.
 */
package app.report.logger;

import app.api.NpsAction;
import app.report.model.EntryListener;
import app.report.model.ReportBuilder;

public interface ReportLogger extends EntryListener
{
    void start();

    void stop();

    void flush();

    void clear();

    void logKeyValue(String key, String value);

    void logEvent(int view, String page);

    void logPair(String tag, String value);

    void logWarning(String warning, String text);

    void logError(String tag);

    void logMessage(String message);

    void logEntry(NpsAction event);

    void logTriple(String tag1, String tag2, String value);

    void logFull(String tag1, String tag2, String tag3, String message);

    void logUser(String userId);

    default void trackEvent(String tag1, String tag2, String value) {
        logTriple(tag1, tag2, value);
    }

    default void trackEvent(String tag1, String tag2, String tag3, String message) {
        logFull(tag1, tag2, tag3, message);
    }

    /**
     * Drops the stored sessions, as after an application update.
     */
    default void reset() {
        // Reset is clear() alone, so overriding clear also changes reset.
        clear();
    }


    ReportBuilder getReportBuilder();

}
