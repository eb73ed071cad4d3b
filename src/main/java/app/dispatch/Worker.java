package app.dispatch;

/** Runs one unit of work when executed. */
public class Worker {
    public final Runnable work;

    public Worker(Runnable work) {
        this.work = work;
    }

    public void execute() {
        work.run();
    }
}
