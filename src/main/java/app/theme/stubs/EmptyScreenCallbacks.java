/*
 * ScreenCallbacks implementation whose onShow2 and onHide2 do nothing.
 */
package app.theme.stubs;

import org.slf4j.LoggerFactory;

/**
 * Implémentation vide de l'interface de ScreenCallbacks
 */
public class EmptyScreenCallbacks implements ScreenCallbacks {
	static {
		LoggerFactory.getLogger(EmptyScreenCallbacks.class);
	}

	@Override
	public void onShow2() {

	}

	@Override
	public void onHide2() {

	}
}
