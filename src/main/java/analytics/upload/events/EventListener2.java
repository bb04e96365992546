/*
 * Declares an empty listener type with no callback methods, accepted by
 * EventReporter.registerListener.
 */
package analytics.upload.events;

public interface EventListener2 {
}
