/*
 * Combines the cancel, result, producer and publisher roles for a parameterized task.
 */
package app.task.queue;

public interface QueuedTask<ParameterType, Progress> extends Cancelable, ResultListener, Producer<Progress>, Publisher<Progress> {

}
