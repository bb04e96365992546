/*
 * Holds three build-time switches (debug overlay, verbose logging, strict mode), each parsed from
 * a literal string and fixed at false.
 */
package c.e.a.k.config;

public class BuildFlags {
    public static final boolean debugOverlayEnabled = Boolean.parseBoolean("false");
    public static final boolean verboseLoggingEnabled = Boolean.parseBoolean("false");
    public static final boolean strictModeEnabled = Boolean.parseBoolean("false");
}
