/*
 * Narrows ResultCallback to Intent; same shape as IntentCallback, but a separate type.
 */
package auth.task.callback;

import android.content.Intent;

public interface TokenCallback extends ResultCallback<Intent> {
}
