/*
 * Lets a screen host claim navigation intents, supply its own back stack, and adjust the extras
 * passed along when Navigator goes back.
 */
package app.nav.router;

import android.content.Intent;
import android.os.Bundle;

public interface IntentHandler {

    public boolean hasCustomStack(final Intent intent);
    public boolean accepts(final Intent intent);
    public void handleIntent(final Intent intent);

    public Bundle collectExtras(final Bundle original);
    public Bundle decorateExtras(final Bundle original);

    public BackStack getStack(final Intent intent);
}
