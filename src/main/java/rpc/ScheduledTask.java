package rpc;

/** A timer's work; it counts as pending while neither finished nor cancelled. */
public final class ScheduledTask implements Runnable {
    private final Runnable work;
    public volatile boolean finished;
    public volatile boolean cancelled;

    public ScheduledTask(Runnable work) {
        this.work = work;
    }

    @Override
    public void run() {
        if (!cancelled) {
            work.run();
            finished = true;
        }
    }
}
