/*
 * Gives the four ModuleEventListener callbacks empty bodies, so the abstract listeners in this
 * package override only the callback they route and inherit no-ops for the rest.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleId;
import org.slf4j.LoggerFactory;

public class EventListenerAdapter implements ModuleEventListener {

	static {
		LoggerFactory.getLogger(EventListenerAdapter.class);
	}

	@Override
	public void onModuleDone(Module module) {
	}

	@Override
	public void onEvent(Module module, ModuleId eventId, Object... params) {
	}

	@Override
	public void onActionStarted(Module module) {
	}

	@Override
	public void onPreconditionFailed(Module module) {
	}

}
