/*
 * Maps two connectivity events to callbacks: the plane-mode event calls onPaused and the
 * not-GSM-bearer event calls onResumed. Any other event id is ignored, and ids are compared by
 * reference.
 */
package app.events.listeners;

import app.module.Module;
import app.module.ModuleId;
import app.manager.module.PlaneModeModule;
import org.slf4j.LoggerFactory;

public abstract class ResumePauseListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(ResumePauseListener.class);
	}

	@Override
	public final void onEvent(Module module, ModuleId eventId, Object... params) {
		if (eventId == PlaneModeModule.planeMode) {
			onPaused();
		} else if (eventId == PlaneModeModule.notGsmBearer) {
			onResumed();
		}
	}

	public abstract void onResumed();

	public abstract void onPaused();

}
