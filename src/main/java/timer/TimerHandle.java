/*
 * Schedules work to run once after a delay and lets it be cancelled. cancel marks the wrapping
 * task cancelled and then cancels the future without interrupting it, so work already running is
 * allowed to finish.
 */
package timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** A pending timer of the transport layer. */
public final class TimerHandle {
    /**
     * One daemon thread serves every timer, so timers run one at a time and do not keep the
     * process alive.
     */
    private static final ScheduledExecutorService TIMERS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rpc-timer");
        t.setDaemon(true);
        return t;
    });

    public final Object task;
    private final ScheduledFuture future;

    public TimerHandle(Runnable work, long delayMs) {
        rpc.ScheduledTask scheduled = new rpc.ScheduledTask(work);
        task = scheduled;
        future = TIMERS.schedule(scheduled, delayMs, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        ((rpc.ScheduledTask) task).cancelled = true;
        future.cancel(false);
    }
}
