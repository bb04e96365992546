/*
 * Groups access to a ServiceLauncher, TaskLauncher and TaskResultDispatcher behind three getters.
 */
package auth.task.callback;

public interface TaskProvider {
    ServiceLauncher getServiceLauncher();
    TaskLauncher getTaskLauncher();
    TaskResultDispatcher getResultDispatcher();
}
