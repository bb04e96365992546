/*
 * Builds the storage objects from the session store's classes. The database is bound to a context
 * and logger. The session and element mappers wrap that database, so it must be created first and
 * passed in.
 */
package app.report.storage;

import android.content.Context;

import app.report.logger.ReportLogger;
import session.store.SessionDatabase;
import session.store.SessionJsonMapper;
import session.store.SessionTagMapper;

/**
 * Utility to instantiate components needed to access report storage
 */
public class DaoFactory
{
    public static SqlDatabase createDatabase(Context context, ReportLogger logger)
    {
        return new SessionDatabase(context, logger);
    }

    public static ReportSessionDao createSessionDao(SqlDatabase database)
    {
        return new SessionJsonMapper(database);
    }

    public static ReportElementDao createElementDao(SqlDatabase database)
    {
        return new SessionTagMapper(database);
    }
}
