package sdk.mobile.services.client.task;

/**
 * Stand-in for the HMS SDK's task host (the HMS SDK is not on the class path): what runs a
 * client's tasks.
 */
public interface TaskHost {
}
