/*
 * Runs onNpsAxis once, on a background Timer thread, after a compatible version check finishes,
 * timed to fire about delayMillis after the session started. Nothing is scheduled when the module
 * reports an incompatible version.
 */
package app.events.listeners;

import app.module.Module;
import app.manager.module.VersionCompatibilityModule;
import app.api.NpsAxis;
import org.slf4j.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayedListener extends EventListenerAdapter {

	public long delayMillis = 2 * 1000;
	/**
	 * Overwritten by each onModuleDone call with the delay actually used.
	 */
	public long scheduledDelayMillis = 2 * 1000;

	static {
		LoggerFactory.getLogger(DelayedListener.class);
	}

	public DelayedListener() {
	}

	public DelayedListener(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	@Override
	public final void onModuleDone(final Module module) {
		final VersionCompatibilityModule versionModule = (VersionCompatibilityModule) module;
		if ( versionModule.isCompatible() ) {
			final Timer timer = new Timer( "NetPromoterScoreModuleEventListener_" + System.currentTimeMillis() );

			// Delay is counted from the session start, but is at least one second
			long startTime = versionModule.getSession().getStartTime();
			long dT = System.currentTimeMillis() - startTime;
			// Example: delayMillis 2000 with a session started 500 ms ago gives 1500; started 1800
			// ms ago gives 200, which is raised to 1000 below.
			scheduledDelayMillis = delayMillis - dT;
			if ( scheduledDelayMillis <= 1000 ) {
				scheduledDelayMillis = 1000;
			}

			timer.schedule(
					new TimerTask() {
						public void run() {
							onNpsAxis( ((VersionCompatibilityModule) module).getNpsType() );
						}
					},
					scheduledDelayMillis
			);
		}
	}

	public abstract void onNpsAxis(NpsAxis axisId);

}
