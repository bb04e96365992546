package app.report2;

import app.account.core.base.KeyedEntry;

/**
 * An entry class that have the factory create method
 *
 */
public class ReportSession extends KeyedEntry {

    /**
     * Report type names used with setType; AppInitializer uses initAppWs.
     */
    public static String initAppWs = "ws_sun_initapp_v1";
    public static String useAppWs = "ws_sun_useapp_v1";
    public static String updateAppWs = "ws_sun_updateapp_v1";

    /**
     * Creates a new error entry builder
     * @return the ReportException builder
     */
    public static ReportException create() {
        // Returns the ReportException builder, so entries built here get its error value
        // formatting.
        return new ReportException();
    }

    /**
     * Hidden constructor passing empty values to the parent
     */
    protected ReportSession() {
        // All parent fields start null; the builder fills them in.
        super(null, null, null, null);
    }

}
