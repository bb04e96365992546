/*
 * Passes the flag carried by the not-home-operator SIM event to onStateChanged and ignores all
 * other events.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleId;
import app.manager.module.SimCardCheckModule;
import org.slf4j.LoggerFactory;

public abstract class StateListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(StateListener.class);
	}

	@Override
	public final void onEvent(Module module, ModuleId eventId, Object... params) {
		if (eventId == SimCardCheckModule.notHomeOperatorSim) {
			if ( params != null && params.length > 0 ) {
				// The first parameter is unboxed, so it must be a non-null Boolean.
				onStateChanged((Boolean) params[0]);
			}
		}
	}

	public abstract void onStateChanged(boolean unsupported);

}
