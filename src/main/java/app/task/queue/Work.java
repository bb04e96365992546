/*
 * Unit of pool work: execute reports success, alongside the cancel, result and producer roles.
 */
package app.task.queue;

public interface Work extends Cancelable, ResultListener, Producer<Integer> {
	boolean execute() throws Exception;

}
