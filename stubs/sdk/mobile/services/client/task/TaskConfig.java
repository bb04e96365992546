package sdk.mobile.services.client.task;

/**
 * Stand-in for the HMS SDK's task configuration types (the HMS SDK is not on the class path): the
 * callback a task reports to and the settings it runs with.
 */
public final class TaskConfig {

    public interface Callback {
    }

    public interface Settings {
    }
}
