/*
 * Empty marker interface with no members; NamedTask implements it.
 */
package app.task.queue;

public interface TaskMarker {

}
