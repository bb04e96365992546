/*
 * Handles the end of a start-up check module. When the check reports a version change that the
 * subclass accepts through matches, it enables the module, clears the stored active flag and
 * records the current version. The module's enabled state then decides whether the session is
 * suspended and onActivated runs.
 */
package app.events.listeners;

import app.module.Module;
import app.manager.module.InitialCheckModule;
import app.manager2.AppManagerStore;
import org.slf4j.LoggerFactory;

public abstract class ActivationListener extends EventListenerAdapter {

	static {
		LoggerFactory.getLogger(ActivationListener.class);
	}

	@Override
	public final void onModuleDone(Module module) {
		// The module must be an InitialCheckModule; any other type throws ClassCastException.
		InitialCheckModule initialCheckModule = (InitialCheckModule) module;

		if ( initialCheckModule.isVersionChanged() &&
				matches(initialCheckModule.getStoredVersion(),
						initialCheckModule.getCurrentVersion()) ) {

			initialCheckModule.setEnabled( true );
			AppManagerStore.setActive( module.getSession().getContext(), false );
			AppManagerStore.storeUsedVersion( module.getSession().getContext(),
							initialCheckModule.getCurrentVersion() );
		}

		// True for a module that was already enabled before this call as well as one enabled just
		// above.
		if ( initialCheckModule.isEnabled() ) {
			module.getSession().setSuspended( true );
			onActivated();
		} else {
			module.getSession().setSuspended( false );
		}
	}

	public abstract boolean matches(String lastUsedVersion, String currVersion);

	public abstract void onActivated();

}
