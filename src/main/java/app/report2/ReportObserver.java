package app.report2;

/**
 * Abstraction of report server responses behaviour
 *
 */
public interface ReportObserver {

}
