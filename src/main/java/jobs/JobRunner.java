package jobs;

/**
 * A job whose progress is watched from a worker thread: the main thread marks it finished or
 * records its error; worker is the watching thread, cleared when the watch ends.
 */
public class JobRunner {
    public Object worker;
    public volatile boolean finished;
    public volatile Exception error;
}
