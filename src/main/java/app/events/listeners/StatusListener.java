/*
 * Routes each init-module event to one callback: communication results to onToggle, received
 * configuration to onMessage, version notices to onStatus and onNotice, upgrade decisions to
 * onReset and onClear, and bad time to onRefresh. Unknown ids are ignored.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleId;
import app.manager.module.AbstractInitModule;
import app.init.model.InitAppParams;
import org.slf4j.LoggerFactory;

public abstract class StatusListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(StatusListener.class);
	}

	@Override
	public final void onEvent(Module module, ModuleId eventId, Object... params) {
		if (eventId == AbstractInitModule.communicationOk) {
			// Requires a non-null Boolean at params[0]; an empty array or a null throws.
			onToggle( true, (boolean) params[0] );
		} else if (eventId == AbstractInitModule.communicationFailed) {
			onToggle( false, (boolean) params[0] );
		} else if (eventId == AbstractInitModule.configurationReceived) {
			onMessage( (InitAppParams) params[0] );
		} else if (eventId == AbstractInitModule.newVersionMandatory) {
			// These events hold the update URL at index 0 and the flag at index 1, the reverse of
			// the callback's argument order.
			onStatus( (boolean) params[1], (String) params[0] );
		} else if (eventId == AbstractInitModule.newVersionOptional) {
			onNotice( (boolean) params[1], (String) params[0] );
		} else if (eventId == AbstractInitModule.upgradeContinueExecution) {
			onReset();
		} else if (eventId == AbstractInitModule.upgradeStopExecution) {
			onClear();
		} else if (eventId == AbstractInitModule.badTime) {
			onRefresh();
		}
	}

	public abstract void onToggle(boolean ok, boolean mandatory);

	public abstract void onMessage(InitAppParams initAppParams);

	public abstract void onStatus(boolean doNotUpdate, String updateUrl);

	public abstract void onNotice(boolean doNotUpdate, String updateUrl);

	public abstract void onReset();

	public abstract void onClear();

	public abstract void onRefresh();

}
