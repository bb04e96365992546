/*
 * Robolectric shadow of the platform job scheduler that records every enqueued work item, along
 * with its JobInfo, while still passing the item to the superclass. Tests then call run, which
 * drains the queue in order. It creates each service class once and keeps it in services. It
 * invokes onHandleWork on a single background thread while the main looper is idled, and records
 * each item in history. until alternates looper time, run and a condition check. All state is
 * static and is emptied only by clear. The nested Widgets shadow makes a by-provider widget update
 * reach each of that provider's widget ids.
 */
package app.alerting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Plays the system's job scheduler for JobIntentService work: keeps each enqueued work item and runs it on the
 * service it names (one live instance per service class, as the system keeps a running service).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * Pairs of JobInfo and work Intent, in the order they were enqueued. Access is synchronized on
     * the list itself, because work running on the worker thread can enqueue while run removes
     * items on the test thread.
     */
    public static final List<Object[]> queued = new ArrayList<>();
    /**
     * One instance per service class name, created on first use by run. Later work items for that
     * class reach the same instance.
     */
    public static final Map<String, Service> services = new HashMap<>();
    /** "Service action" of each work item run, in order. */
    public static final List<String> history = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queued) {
            queued.add(new Object[]{job, work.getIntent()});
        }
        // Only the work's Intent is kept here. The superclass still handles the job and supplies
        // the returned result.
        return super.enqueue(job, work);
    }

    public static void clear() {
        synchronized (queued) {
            queued.clear();
        }
        services.clear();
        history.clear();
    }

    /** The work items queued for a service class, in order, without running them. */
    public static List<Intent> pending(Class<?> service) {
        List<Intent> list = new ArrayList<>();
        synchronized (queued) {
            for (Object[] e : queued) {
                // A match is the fully qualified class name of the JobInfo's service component.
                if (((JobInfo) e[0]).getService().getClassName().equals(service.getName())) list.add((Intent) e[1]);
            }
        }
        return list;
    }

    /** The job engine's worker: JobIntentService hands each work item to a background thread. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "job-worker");
        // Daemon thread, so a work item that never returns cannot keep the JVM from exiting. Being
        // a single thread, it runs items strictly one at a time.
        t.setDaemon(true);
        return t;
    });

    /**
     * Runs the queued work (and the work that it queues) on the worker thread, as the job engine hands it over,
     * idling the main looper meanwhile.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void run() {
        while (true) {
            Object[] e;
            synchronized (queued) {
                // Each pass takes the head of the queue under the lock. Work enqueued while an
                // item runs is picked up by a later pass, and run returns only when the queue is
                // empty.
                if (queued.isEmpty()) return;
                e = queued.remove(0);
            }
            String name = ((JobInfo) e[0]).getService().getClassName();
            // For example, a class p.FooService with action X records "FooService X". A class name
            // with no dot is kept whole, because lastIndexOf returns -1.
            history.add(name.substring(name.lastIndexOf('.') + 1) + " " + ((Intent) e[1]).getAction());
            try {
                Service service = services.get(name);
                if (service == null) {
                    service = (Service) Robolectric.buildService((Class) Class.forName(name)).create().get();
                    services.put(name, service);
                }
                // onHandleWork is protected on JobIntentService, so it is looked up there and made
                // accessible. invoke dispatches to the service's override.
                Method m = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                m.setAccessible(true);
                Service target = service;
                Future<?> done = WORKER.submit(() -> m.invoke(target, (Intent) e[1]));
                // Polls every 5 ms and idles the main looper, so work that waits for main-thread
                // callbacks can still complete.
                while (!done.isDone()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
                done.get();
            } catch (ExecutionException x) {
                // The service's exception arrives wrapped twice: once by Method.invoke, then by
                // the Future. The innermost cause is reported when there is one.
                throw new AssertionError(name, x.getCause().getCause() != null ? x.getCause().getCause() : x.getCause());
            } catch (ReflectiveOperationException | InterruptedException x) {
                throw new AssertionError(name, x);
            }
            // Runs main-thread work posted as the item finished before the next item is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper and runs queued work until the condition holds (bounded: 10 s). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        // At most 100 rounds, each with 100 ms of looper time and a 100 ms real sleep. The
        // condition is checked once more after the last round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            run();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException x) {
                throw new AssertionError(x);
            }
        }
        return condition.getAsBoolean();
    }

    /** The launcher's side of AppWidgetManager: an update by provider reaches each of its widgets. */
    @Implements(android.appwidget.AppWidgetManager.class)
    public static class Widgets extends org.robolectric.shadows.ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(android.content.ComponentName provider, android.widget.RemoteViews views) {
            // Resolves the provider to its widget ids and calls the by-id overload, so every
            // widget of that provider receives the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
