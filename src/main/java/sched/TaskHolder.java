package sched;

import java.util.concurrent.ScheduledFuture;

/**
 * Two roles. A delayed task of the async queue: first = its future, second = the queue, task =
 * the work, value = the timer id. A scheduler (index backfill): first = the queue, second = the
 * backfiller, task = the pending delayed task.
 */
public final class TaskHolder {
    public Object first;
    public Object second;
    public Object task;
    public Object value;

    /** Cancels the pending run: the future of a delayed task, or the delayed task of a scheduler. */
    public void stop() {
        if (first instanceof ScheduledFuture) {
            ((ScheduledFuture) first).cancel(false);
            first = null;
        } else if (task instanceof TaskHolder) {
            ((TaskHolder) task).stop();
        }
    }
}
