/*
 * Abstract task base that holds a fixed name, which toString returns. It also has empty onComplete
 * and onError hooks for subclasses.
 */
package app.task.queue;

import org.slf4j.LoggerFactory;

public abstract class NamedTask implements TaskMarker {
	public final String name;

	public NamedTask(String name) {
		this.name = name;
	}

	public void onComplete() {

	}

	public void onError(Throwable t) {

	}

	@Override
	public String toString() {
		return name;

	}

	static {
		LoggerFactory.getLogger(NamedTask.class);
	}

}
