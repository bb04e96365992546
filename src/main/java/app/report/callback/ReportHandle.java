/*
 * Gives access to a session id and options, and sets an accepted flag.
 */
package app.report.callback;

import session.options.SessionOptions;

public interface ReportHandle
{
    void setAccepted(boolean active);

    String getSessionId();

    SessionOptions getState();
}
