/*
 * Stand-in servers' state, in memory: what the stub answers is computed from this and from the requests.
 * Tests set it through their own calls; nothing here is paid for or licensed unless a test says so.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StubState {

    private static final StubState STATE = new StubState();

    /* init web service */
    public int minimumVersionCode = 0;
    public int latestVersionCode = 0;
    public int optionalPopupLimit = 3;
    public String message;
    public String storeUrl = "market://details?id=com.welvelia.android.vvm";
    public long serverClockOffsetMillis;
    public int npsPosition = -1;
    public int storePosition = -1;
    public final Map<String, String> configuration = new LinkedHashMap<>();
    /** Init requests answered so far; while initHold is set, the answer waits until it is counted down. */
    public volatile int initRequests;
    public volatile java.util.concurrent.CountDownLatch initHold;

    public static StubState get() {
        return STATE;
    }

    /** Back to a served app with nothing to say: every version is current, no polls, no configuration. */
    public static synchronized void reset() {
        STATE.minimumVersionCode = 0;
        STATE.latestVersionCode = 0;
        STATE.optionalPopupLimit = 3;
        STATE.message = null;
        STATE.storeUrl = "market://details?id=com.welvelia.android.vvm";
        STATE.serverClockOffsetMillis = 0;
        STATE.npsPosition = -1;
        STATE.storePosition = -1;
        STATE.configuration.clear();
        STATE.initRequests = 0;
        STATE.initHold = null;
    }
}
