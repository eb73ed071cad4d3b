package app.dispatch;

/** Runs garbage collection on the local cache every 5 minutes (DispatchRunnable kind 14). */
public final class GcScheduler {
    public Object localCache;
    public Object collector;
    public boolean started;
    public Object task;
    public Object queue;
}
