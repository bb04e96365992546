/*
 * Wraps the mode AlertSettings reads to choose HMS or GMS.
 */
package app.push;

public class LogConfig {
    public final LogMode mode;

    public LogConfig(LogMode mode) {
        this.mode = mode;
    }

    public enum LogMode {
        AUTO,
        FORCE_GMS,
        FORCE_HMS
    }
}
