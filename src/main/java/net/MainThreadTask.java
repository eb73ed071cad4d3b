package net;

/**
 * Runs on the main thread for a job runner: tag 15 writes whether the job is still busy into
 * the flag array, tag 16 records the error that ended the watch.
 */
public class MainThreadTask implements Runnable {
    public final int tag;
    public final Object runner;
    public final Object value;

    public MainThreadTask(int tag, Object runner, Object value) {
        this.tag = tag;
        this.runner = runner;
        this.value = value;
    }

    @Override
    public void run() {
        jobs.JobRunner jobRunner = (jobs.JobRunner) runner;
        if (tag == 15) {
            ((boolean[]) value)[0] = !jobRunner.finished;
        } else {
            jobRunner.error = (Exception) value;
        }
    }
}
