package util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The client's serial work queue: one thread runs every task in order. A task that throws fails
 * its Task and is rethrown on the main thread (DispatchRunnable kind 26).
 */
public final class AsyncQueue {
    private Thread thread;
    private final ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1, r -> {
        thread = new Thread(r, "FirestoreWorker");
        thread.setDaemon(true);
        return thread;
    });
    /** Runs work on the queue; ignored once the queue shuts down. */
    public final Executor executor = this::enqueueAndForget;
    private boolean shuttingDown;
    private final ArrayList<sched.TaskHolder> delayed = new ArrayList<>();

    public Task enqueue(Runnable task) {
        synchronized (this) {
            if (shuttingDown) {
                return new TaskCompletionSource().getTask();
            }
        }
        return enqueueEvenAfterShutdown(task);
    }

    public void enqueueAndForget(Runnable task) {
        enqueue(task);
    }

    public Task enqueueEvenAfterShutdown(Runnable task) {
        TaskCompletionSource source = new TaskCompletionSource();
        service.execute(() -> {
            try {
                task.run();
                source.setResult(null);
            } catch (Throwable t) {
                source.setException(t instanceof Exception ? (Exception) t : new RuntimeException(t));
                new Handler(Looper.getMainLooper()).post(new app.dispatch.DispatchRunnable(t, 26));
            }
        });
        return source.getTask();
    }

    /** Runs the last task and refuses later work. */
    public synchronized Task shutdown(Runnable last) {
        if (shuttingDown) {
            return com.google.android.gms.tasks.Tasks.forResult(null);
        }
        shuttingDown = true;
        return enqueueEvenAfterShutdown(last);
    }

    public synchronized boolean isShuttingDown() {
        return shuttingDown;
    }

    /** Runs a callable task on the queue and completes with the outcome of the Task it returns (FirestoreTask 16). */
    public Task callTask(firestore.api.CallableTask callable) {
        TaskCompletionSource source = new TaskCompletionSource();
        enqueueAndForget(new app.firestore.tasks.FirestoreTask(callable, executor, source, 16));
        return source.getTask();
    }

    /**
     * Runs the task on the queue after the delay. The returned holder is the delayed task: first is
     * its future, second this queue, task the work (DispatchRunnable kind 27 runs it).
     */
    public sched.TaskHolder schedule(TimerId id, long delayMs, Runnable task) {
        sched.TaskHolder holder = new sched.TaskHolder();
        holder.second = this;
        holder.task = task;
        holder.value = id;
        synchronized (delayed) {
            delayed.removeIf(h -> h.first == null);
            delayed.add(holder);
            holder.first = service.schedule(() -> enqueueAndForget(new app.dispatch.DispatchRunnable(holder, 27)), delayMs, TimeUnit.MILLISECONDS);
        }
        return holder;
    }

    /** Runs the pending delayed tasks with this timer id now instead of at their time. */
    public void runDelayedNow(TimerId id) {
        synchronized (delayed) {
            for (sched.TaskHolder holder : delayed) {
                if (holder.value == id) {
                    enqueueAndForget(new app.dispatch.DispatchRunnable(holder, 27));
                }
            }
        }
    }

    public void checkThread() {
        base.Assertions.hardAssert("Not on the async queue thread: "
                + Thread.currentThread().getName(), Thread.currentThread() == thread);
    }
}
