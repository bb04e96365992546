/*
 * Empty marker interface; ReportPayloadBuilder implements it without gaining any members.
 */
package app.report.payload;

public interface ReportPayloadPart {

}
