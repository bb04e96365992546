/*
 * Contract for an event reporter: it is initialised with a Context, then given events either at
 * once or after a delay, with report calls returning a boolean and listeners registered as
 * EventListener2.
 */
package analytics.upload.events;

import android.content.Context;
import android.os.Bundle;

public interface EventReporter {

    void init(Context context);

    void onEvent(String eventId, Bundle bundle);

    boolean report(String packageName, int type, String eventInfo, Bundle bundle);

    boolean reportWithDelay(String packageName, int type, String eventId, Bundle bundle, long delayInterval);

    void registerListener(EventListener2 listener);
}
