package sdk.mobile.base.common.events.sender;

/**
 * Stand-in for the HMS SDK's event sender (the HMS SDK is not on the class path): one per process;
 * its id is the sender id that analytics uploads name, which this app never registers, so null.
 */
public final class EventSender {

    private static final EventSender INSTANCE = new EventSender();

    public static EventSender getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return null;
    }
}
