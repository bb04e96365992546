/*
 * Forwards the alert module's channel-registration failure event to onData, passing the first
 * event parameter as an AlertError.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleId;
import app.manager.module.AlertModule;
import app.manager.module.AlertModule.AlertError;
import org.slf4j.LoggerFactory;

public abstract class ObjectEventListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(ObjectEventListener.class);
	}

	@Override
	public final void onEvent(Module module, ModuleId eventId, Object... params) {
		if (eventId == AlertModule.CHANNELS_REGISTRATION_FAILED_EVENT) {
			// Events without parameters are dropped, extra parameters are ignored, and a first
			// parameter of another type throws ClassCastException.
			if (params != null && params.length > 0 ) {
				onData( (AlertError) params[0] );
			}
		}
	}

	public abstract void onData(AlertError error);

}
