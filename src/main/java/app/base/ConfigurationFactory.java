/*
 * Creates the screen callbacks controller bound to a given screen.
 */
package app.base;

import app.screen.BaseScreen;
import app.screen.ScreenCallbacks;

public interface ConfigurationFactory<App extends BaseApplication, ConfigurationController extends ScreenCallbacks<App>> {
    ConfigurationController createConfiguration(BaseScreen<App, ?> baseScreen);
}
