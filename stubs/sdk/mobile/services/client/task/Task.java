package sdk.mobile.services.client.task;

/**
 * Stand-in for the HMS SDK's client task (the HMS SDK is not on the class path): a task that its
 * host schedules by priority.
 */
public interface Task {

    int priority();
}
