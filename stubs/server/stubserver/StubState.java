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
    public boolean blocked;
    public String message;
    public String storeUrl = "market://details?id=com.welvelia.android.vvm";
    public long serverClockOffsetMillis;
    public int npsPosition = -1;
    public int storePosition = -1;
    public final Map<String, String> configuration = new LinkedHashMap<>();

    public static StubState get() {
        return STATE;
    }
}
