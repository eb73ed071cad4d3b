package util;

/** Runs work after a delay that starts at 0, then 1 s and grows by 1.5 up to 60 s, with +-50% jitter. */
public final class ExponentialBackoff {
    private final AsyncQueue queue;
    private final TimerId timerId;
    private long currentBase;
    private sched.TaskHolder pending;

    public ExponentialBackoff(AsyncQueue queue, TimerId timerId) {
        this.queue = queue;
        this.timerId = timerId;
    }

    public void backoffAndRun(Runnable task) {
        cancel();
        long delay = (long) (currentBase * (0.5 + Math.random()));
        pending = queue.schedule(timerId, delay, task);
        currentBase = currentBase == 0 ? 1000 : Math.min((long) (currentBase * 1.5), 60000);
    }

    public void reset() {
        currentBase = 0;
    }

    public void cancel() {
        if (pending != null) {
            pending.stop();
            pending = null;
        }
    }
}
