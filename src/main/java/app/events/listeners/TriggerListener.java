/*
 * Calls onTriggered when the roaming-data module reports that roaming data was disabled; event
 * parameters and every other event id are ignored.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleId;
import app.manager.module.RoamingDataModule;
import org.slf4j.LoggerFactory;

public abstract class TriggerListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(TriggerListener.class);
	}

	@Override
	public final void onEvent(Module module, ModuleId eventId, Object... params) {
		if (eventId == RoamingDataModule.roamingDataDisabled) {
			onTriggered();
		}
	}

	public abstract void onTriggered();

}
