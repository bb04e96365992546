/*
 * Narrows ResultCallback to Intent results, adding no methods of its own.
 */
package auth.task.callback;

import android.content.Intent;

public interface IntentCallback extends ResultCallback<Intent> {
}
