/*
 * Runs Work items on a fixed set of lowest-priority worker threads and reports the outcome back on
 * the Android thread that built the pool. execute wraps each Work in a WorkItem and appends it to
 * one shared list. Each worker is tied to one of three PriorityWaiter tiers and takes, from the
 * sorted list, the first item whose timestamp reaches its tier; when no item does, it blocks on
 * that waiter. Completion, failure, cancellation, progress and busy or idle changes are posted as
 * Messages to MessageHandler, which runs the listener callbacks and detaches each finished Work
 * from its publisher. Workers exist only after start; shutdown stops dispatch, drops queued items
 * and ends the workers, and a later start can create them again.
 */
package app.task.queue;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class TaskPool implements TaskExecutor {

    /**
     * These codes are used only as distinct keys for msg.what in MessageHandler's switch.
     */
    private static final int MSG_HANDLE_ERROR = 13111;
    private static final int MSG_HANDLE_ERROR_IN_CALLBACK = 13113;
    private static final int MSG_HANDLE_CONSUMPTION_FINISHED = 13112;
    private static final int MSG_HANDLE_EXECUTION_FINISHED = 13114;
    private static final int MSG_HANDLE_PROGRESS_UPDATE = 13117;
    private static final int MSG_USER_BUSY = 13116;

    private static final int MSG_USER_IDLE = 13115;

    private static final int MSG_DELIVER_RESULT = 13118;

    /**
     * Worker loop states: RUNNING takes and runs items, PAUSED turns itself into SUSPENDED and
     * waits on its own monitor, and TERMINATED ends the loop.
     */
    private static final int WORKER_STATE_RUNNING = 1;

    private static final int WORKER_STATE_PAUSED = 2;

    private static final int WORKER_STATE_SUSPENDED = 3;

    private static final int WORKER_STATE_TERMINATED = 4;

    static {
        LoggerFactory.getLogger(TaskPool.class);
    }

    /**
     * Carries the Work and the Throwable it threw from the worker thread to the handler thread for
     * MSG_HANDLE_ERROR.
     */
    public static final class FailurePayload {
        public final ResultListener listener;
        public final Throwable error;

        public FailurePayload(ResultListener listener, Throwable error) {
            this.listener = listener;
            this.error = error;
        }
    }

    /**
     * Static accessors through which the inner classes reach the pool's state and its message
     * posting.
     */
    public static ErrorHandler getErrorHandler(TaskPool instance) {
        return instance.errorHandler;
    }

    public static void postMessage(TaskPool instance, int message,
                                   Object payload, int aux) {
        instance.sendMessage(message, payload, aux);
    }

    public static Publisher getProgressCallback(TaskPool instance) {
        return instance.progressCallback;
    }

    /**
     * The handler is created by a field initializer with no Looper argument, so it is bound to the
     * looper of the thread that constructs the pool, and every callback below runs on that thread.
     */
    public final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once shutdown has cleared running, every message is dropped without dispatch,
            // including the finish notices that in-flight cancellations post.
            if (isRunning()) {
                switch (msg.what) {
                    case MSG_HANDLE_ERROR: {
                        FailurePayload payload = (FailurePayload) msg.obj;
                        // Each callback is wrapped so that a throwing listener goes to the error
                        // handler, when one is set, instead of escaping into the looper.
                        try {
                            payload.listener.onError(payload.error);
                        } catch (Throwable t) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this)
                                        .handleError(t);
                            }
                        }
                        ((Producer<?>) payload.listener).produce(null);
                        break;
                    }
                    case MSG_HANDLE_CONSUMPTION_FINISHED:
                        try {
                            ((ResultListener) msg.obj).onComplete();
                        } catch (Throwable e) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this).handleError(
                                        e);
                            }
                        }
                        ((Producer<?>) msg.obj).produce(null);
                        break;
                    // Posted when execute returned false, so onError receives null rather than a
                    // Throwable.
                    case MSG_HANDLE_ERROR_IN_CALLBACK:
                        try {
                            ((ResultListener) msg.obj).onError(null);
                        } catch (Throwable e) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this).handleError(
                                        e);
                            }
                        }
                        ((Producer<?>) msg.obj).produce(null);
                        break;
                    // Posted by the helper thread of WorkItem.cancel once Work.cancel has
                    // returned.
                    case MSG_HANDLE_EXECUTION_FINISHED:

                        try {
                            ((Cancelable) msg.obj).finish();
                        } catch (Throwable e) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this).handleError(
                                        e);
                            }
                        }
                        ((Producer<?>) msg.obj).produce(null);
                        break;
                    // The payload must be an Integer array; it is forwarded to progressCallback
                    // when one is set.
                    case MSG_HANDLE_PROGRESS_UPDATE:
                        try {
                            if (getProgressCallback(TaskPool.this) != null) {
                                getProgressCallback(TaskPool.this)
                                        .publish((Integer[]) msg.obj);
                            }
                        } catch (Throwable e) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this).handleError(
                                        e);
                            }
                        }
                        break;
                    // busy changes only here, on the handler thread, so onBusy and onIdle fire
                    // only on real transitions and repeated BUSY or IDLE messages are ignored.
                    case MSG_USER_BUSY:
                        if (busyListener != null && !busy) {
                            busy = true;
                            busyListener.onBusy();
                        }
                        break;
                    case MSG_USER_IDLE:
                        if (busyListener != null && busy) {
                            busyListener.onIdle();
                            busy = false;
                        }
                        break;
                    case MSG_DELIVER_RESULT:
                        PendingResult<?> pending = (PendingResult<?>) msg.obj;
                        try {
                            pending.deliver();
                        } catch (Throwable e) {
                            if (getErrorHandler(TaskPool.this) != null) {
                                getErrorHandler(TaskPool.this).handleError(
                                        e);
                            }
                        }
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * priority decides which items sort first and whether the busy listener is told. timestamp
     * picks the waiter tier in enqueue and takeTask, and orders the remaining items highest first.
     */
    public abstract class ScheduledTask extends TimerTask implements Runnable {
        /**
         * Set under the item's monitor by WorkItem.cancel; read by run and by
         * PendingResult.deliver.
         */
        public boolean cancelled = false;
        public final int priority;
        public final int timestamp;

        // onQueue is accepted but not used
        public ScheduledTask(int priority, int timestamp, boolean onQueue) {
            this.priority = priority;
            this.timestamp = timestamp;
        }
    }

    public abstract class EmptyTask<ParameterType, Progress> extends
            ScheduledTask implements Publisher<Progress> {

        /**
         * With timestamp 0, a task like this placed on the queue would be taken only by low-tier
         * workers, because the medium and high tiers require at least 1 and 2.
         */
        protected EmptyTask() {
            super(0, 0, false);
        }

    }

    /**
     * Pairs result values with the task that produced them and the callback that receives them,
     * for delivery on the handler thread through MSG_DELIVER_RESULT.
     */
    public class PendingResult<T> {

        public EmptyTask<?, T> owner;

        public QueuedTask<?, T> callback;

        public T[] results;

        public void deliver() throws Exception {
            // The values are dropped when the owning task was cancelled; both references are
            // released afterward either way.
            if (!owner.cancelled && callback != null) {
                callback.publish(results);
            }
            owner = null;
            callback = null;
        }

        @Override
        public String toString() {
            return null;
        }

    }

    public class WorkItem extends ScheduledTask {

        public Work task;

        public WorkItem(Work task, int priority, int timestamp, boolean onQueue) {
            super(priority, timestamp, onQueue);
            this.task = task;

        }

        @Override
        public void run() {
            // The local copy keeps the Work reachable after task is nulled, and it is what gets
            // posted.
            final Work target = this.task;

            // An InterruptedException from execute ends the item with no message at all; any other
            // Throwable becomes MSG_HANDLE_ERROR.
            try {
                boolean success = target.execute();
                // This is the same monitor cancel uses. If cancel takes it first, cancelled is set
                // and nothing is posted here. If run takes it first, task becomes null and cancel
                // skips its helper thread.
                synchronized (this) {
                    // An interrupt from WorkerThread.cancelTask also suppresses the outcome
                    // message.
                    if (!cancelled && !Thread.currentThread().isInterrupted()) {
                        if (success) {

                            postMessage(TaskPool.this, MSG_HANDLE_CONSUMPTION_FINISHED, target, 0);
                        } else {
                            postMessage(TaskPool.this, MSG_HANDLE_ERROR_IN_CALLBACK, target, 0);
                        }
                    }
                    task = null;
                }
            } catch (InterruptedException ie) {
            } catch (Throwable t) {
                try {
                    synchronized (this) {
                        if (!cancelled && !Thread.currentThread().isInterrupted()) {
                            postMessage(TaskPool.this, MSG_HANDLE_ERROR,
                                    new FailurePayload(target, t), 0);
                        }
                        task = null;
                    }
                } finally {
                    task = null;
                }
            } finally {
                task = null;
            }
        }

        @Override
        public boolean cancel() {
            // Cancel runs on a new thread so that a blocking Work.cancel does not stall the
            // caller; cancelled is set before it starts.
            final Work target;
            synchronized (this) {
                target = task;
                if (target != null) {
                    cancelled = true;
                }
            }
            if (target != null) {
                new Thread() {
                    @Override
                    public void run() {
                        target.cancel();
                        postMessage(TaskPool.this, MSG_HANDLE_EXECUTION_FINISHED, target, 0);
                    }

                }.start();
            }
            // The result is TimerTask's own cancel outcome, which concerns Timer scheduling, not
            // whether the Work stopped.
            return super.cancel();
        }

        @Override
        public String toString() {
            return null;
        }
    }

    public class WorkerThread extends Thread {
        public int state = WORKER_STATE_RUNNING;
        public ScheduledTask currentTask = null;
        public final PriorityWaiter waiter;

        public WorkerThread(PriorityWaiter waiter) {
            setDaemon(true);
            this.waiter = waiter;

        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            do {
                if (state == WORKER_STATE_TERMINATED) {

                    return;
                } else if (state == WORKER_STATE_PAUSED) {
                    try {

                        // The state becomes SUSPENDED before waiting so that start knows it must
                        // notify this thread; an interrupt during the wait ends the worker.
                        state = WORKER_STATE_SUSPENDED;
                        synchronized (this) {
                            wait();
                        }
                    } catch (InterruptedException ie) {

                        return;
                    }
                }

                // Cleared before blocking in takeTask so that cancelTask does not cancel an
                // already finished item while the worker sits idle.
                currentTask = null;

                // Returns null after a wake-up or an interrupt; the loop then rechecks its state
                // and asks again.
                ScheduledTask task = takeTask(waiter);

                currentTask = task;
                // The state is rechecked because shutdown may have terminated the worker while it
                // waited; in that case a task taken now is not run, and the loop exits on its next
                // pass.
                if (state == WORKER_STATE_RUNNING && task != null) {
                    try {

                        task.run();
                    } catch (Throwable t) {
                        if (getErrorHandler(TaskPool.this) != null) {
                            getErrorHandler(TaskPool.this).handleError(
                                    t);
                        }
                    }
                }
            } while (true);
        }

        /**
         * Cancels the item in progress, then interrupts the thread. The interrupt wakes the worker
         * from waiter.await or from the paused wait, or marks a running Work as interrupted.
         */
        public synchronized void cancelTask() {
            if (currentTask != null) {
                currentTask.cancel();
            }
            interrupt();
        }
    }

    /**
     * Items whose priority equals the pool's priority sort first, and the rest follow by
     * descending timestamp. For example, with pool priority 5, the items A(5, ts 0), B(1, ts 2)
     * and C(1, ts 1) sort as A, B, C, because compare(C, B) returns 2 - 1 = 1.
     */
    public class TaskComparator implements Comparator<ScheduledTask> {
        public final int priority;

        public TaskComparator(int priority) {
            this.priority = priority;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public int compare(ScheduledTask t1, ScheduledTask t2) {
            if (t1.priority == priority && t2.priority != priority) {
                return -1;
            }

            if (t1.priority != priority && t2.priority == priority) {
                return 1;
            }

            return t2.timestamp - t1.timestamp;
        }
    }

    /**
     * waitPriority is the lowest item timestamp that a worker on this tier will take: 2 for high,
     * 1 for medium and 0 for low.
     */
    public class PriorityWaiter {
        public final int waitPriority;
        /**
         * Guarded by the waiter's monitor; counts the threads currently inside await.
         */
        public int waiterCount = 0;

        public PriorityWaiter(String name, int priority) {
            this.waitPriority = priority;
        }

        @SuppressWarnings("rawtypes")
        public final void await() throws InterruptedException {
            synchronized (this) {
                try {
                    waiterCount++;
                    wait();
                } catch (InterruptedException ie) {
                    throw ie;
                } catch (Exception e) {

                } finally {
                    waiterCount--;
                }
            }
        }

        /**
         * Wakes one waiting thread, or returns false when none is waiting, which lets enqueue fall
         * through to a lower tier.
         */
        public final boolean signal() {
            synchronized (this) {
                boolean canSignal = waiterCount > 0;
                if (canSignal) {
                    notify();
                }
                return canSignal;
            }
        }
    }

    /**
     * Guarded by the monitor of the workers array.
     */
    public boolean running = true;

    public final WorkerThread[] workers;
    public final LinkedList<ScheduledTask> queue;
    public final int threadCount;

    public final PriorityWaiter highPrioWaiter = new PriorityWaiter(
            "HighPrioTaskWaiter", 2);
    public final PriorityWaiter medPrioWaiter = new PriorityWaiter(
            "MedPrioTaskWaiter", 1);
    public final PriorityWaiter lowPrioWaiter = new PriorityWaiter(
            "LowPrioTaskWaiter", 0);

    /**
     * Indexed by worker slot, capped at 2: slot 0 uses high, slot 1 uses medium, and every later
     * slot shares low.
     */
    public final PriorityWaiter[] waiters = {highPrioWaiter, medPrioWaiter,
            lowPrioWaiter};

    /**
     * Items with this priority sort first and drive busy reporting; at -1, only items given
     * priority -1 match.
     */
    public int priority = -1;

    public BusyListener busyListener = null;
    /**
     * Written only on the handler thread; takeTask and enqueue read it from other threads to avoid
     * sending redundant messages.
     */
    public boolean busy = false;
    public Timer timer;
    public Publisher<Integer> progressCallback = null;

    public ErrorHandler errorHandler = null;

    public final Handler handler = new MessageHandler();

    /**
     * Only allocates the slots and the queue; no thread runs until start.
     */
    public TaskPool(final int numThreads) {
        this.threadCount = numThreads;
        workers = new WorkerThread[numThreads];
        queue = new LinkedList<>();
    }

    public TaskPool(final int numThreads, ErrorHandler errorHandler) {
        this(numThreads);
        this.errorHandler = errorHandler;

    }

    // Returns null when no suitable task is queued; the caller then polls again.
    public ScheduledTask takeTask(PriorityWaiter waiter) {
        try {

            // The waiter lock is taken before the queue lock and held until await releases it. So
            // enqueue's signal, which needs the same monitor, cannot slip in between the failed
            // queue check and the wait and be lost.
            synchronized (waiter) {
            synchronized (queue) {
                // The queue is re-sorted on every take. For example, a medium-tier worker skips
                // items with timestamp 0 and takes the first sorted item whose timestamp is 1 or
                // more.
                Collections.sort(queue, new TaskComparator(priority));
                for (ScheduledTask task : queue) {
                    if (task.timestamp >= waiter.waitPriority) {
                        // Removing during iteration works here only because the method returns at
                        // once.
                        queue.remove(task);

                        // When a non-priority item is taken while the pool is busy, idle is
                        // reported.
                        if (task.priority != priority && busyListener != null && busy) {
                            sendMessage(MSG_USER_IDLE, null, -1);
                        }
                        return task;
                    }
                }
            }

            try {
                // No item is eligible, so idle is reported before sleeping.
                if (busyListener != null && busy) {
                    sendMessage(MSG_USER_IDLE, null, -1);
                }
                waiter.await();
                return null;
            } catch (InterruptedException ie) {
            }
            }
            // Reached after an interrupt, which the caught InterruptedException has already
            // cleared.
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public void clearQueue() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * arg1 carries the given timestamp, which MessageHandler never reads; idle messages pass -1.
     */
    public final void sendMessage(int what, Object payload, int timestamp) {
        Message msg = Message.obtain();
        msg.obj = payload;
        msg.arg1 = timestamp;
        msg.what = what;
        handler.sendMessage(msg);
    }

    @Override
    public void execute(Work task, int priority, int timestamp) {
        enqueue(new WorkItem(task, priority, timestamp, true));
    }

    /**
     * Appends under the queue lock, then wakes a worker outside it.
     */
    public void enqueue(ScheduledTask task) {

        synchronized (queue) {
            queue.addLast(task);
            if (task.priority == this.priority && busyListener != null
                    && !busy) {
                sendMessage(MSG_USER_BUSY, null, task.timestamp);
            }
        }

        // The switch falls through. Timestamp 2 tries high, then medium, then low, stopping at the
        // first tier that had a sleeper; timestamp 1 starts at medium; any other value signals
        // only low. For example, timestamp 2 with no high worker asleep but a medium one waiting
        // wakes the medium worker.
        switch (task.timestamp) {

            case 2:
                if (highPrioWaiter.signal()) {
                    break;
                }
            case 1:
                if (medPrioWaiter.signal()) {
                    break;
                }
            default:
                lowPrioWaiter.signal();
                break;
        }
    }

    /**
     * Synchronized on workers so that it sees the writes made by start and shutdown from other
     * threads.
     */
    public boolean isRunning() {
        synchronized (workers) {
            return running;
        }
    }

    public void shutdown() {
        synchronized (workers) {
            // running is cleared first so that the handler drops the messages the cancellations
            // below go on to post.
            running = false;
            clearQueue();
            for (int i = 0; i < threadCount; i++) {
                WorkerThread thread = workers[i];
                if (thread != null) {
                    // Only RUNNING workers are marked TERMINATED; a SUSPENDED one exits when the
                    // interrupt from cancelTask reaches its wait.
                    if (thread.state == WORKER_STATE_RUNNING) {
                        thread.state = WORKER_STATE_TERMINATED;
                    }
                    thread.cancelTask();
                    // Slots are nulled so that a later start builds fresh threads.
                    workers[i] = null;
                }
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressCallback = null;
    }

    @Override
    public void finalize() throws Throwable {
        shutdown();
        super.finalize();
    }

    @Override
    public void start() {
        synchronized (workers) {
            running = true;
            for (int i = 0; i < threadCount; i++) {
                WorkerThread thread = workers[i];
                // For example, with 4 threads, slots 0 and 1 get the high and medium waiters,
                // while slots 2 and 3 share low.
                PriorityWaiter waiter = waiters[Math.min(i, 2)];
                // Missing or dead threads are replaced; live ones are resumed according to their
                // state.
                if (thread == null || !thread.isAlive()) {
                    thread = new WorkerThread(waiter);
                    thread.state = WORKER_STATE_RUNNING;
                    thread.start();
                } else {
                    switch (thread.state) {
                        case WORKER_STATE_PAUSED:
                            thread.state = WORKER_STATE_RUNNING;
                            break;
                        case WORKER_STATE_SUSPENDED:
                            thread.state = WORKER_STATE_RUNNING;
                            // The notify runs under the thread's monitor to match the wait in
                            // WorkerThread.run.
                            synchronized (thread) {
                                thread.notify();
                            }
                            break;
                        case WORKER_STATE_TERMINATED:
                            thread = new WorkerThread(waiter);
                            thread.state = WORKER_STATE_RUNNING;
                            thread.start();
                            break;
                    }
                }
                workers[i] = thread;
            }
        }
        // The timer is created lazily; shutdown cancels and clears it.
        if (timer == null) {
            timer = new Timer();
        }
    }

}
