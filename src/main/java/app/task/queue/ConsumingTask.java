/*
 * Abstract named Work that forwards published progress values to the publisher given through
 * produce. publish drops the values while no publisher is set and swallows anything that publisher
 * throws; finish and cancel do nothing.
 */
package app.task.queue;

import org.slf4j.LoggerFactory;

public abstract class ConsumingTask extends NamedTask implements Work, Publisher<Integer> {
	public Publisher<Integer> consumer = null;

	public ConsumingTask(String name) {
		super(name);
	}

	@Override
	public void produce(Publisher<Integer> target) {
		this.consumer = target;
	}

	@Override
	public void publish(Integer... values) {
		try {
			if (consumer != null) {
				consumer.publish(values);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {

	}

	@Override
	public void cancel() {

	}

	static {
		LoggerFactory.getLogger(ConsumingTask.class);
	}
}
