package executors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An executor that hands work to a delegate pool; submit completes a FutureCompleter (CallableTask default). */
public final class DelegatingScheduler implements java.util.concurrent.Executor {
    /** Background work such as opening connections. */
    public static final DelegatingScheduler BACKGROUND = new DelegatingScheduler(Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firestore-background");
        t.setDaemon(true);
        return t;
    }));

    public final ExecutorService delegate;

    public DelegatingScheduler(ExecutorService delegate) {
        this.delegate = delegate;
    }

    public futures.FutureCompleter submit(Callable callable) {
        futures.FutureCompleter completer = new futures.FutureCompleter();
        new firestore.api.CallableTask(this, callable, completer, 2).call();
        return completer;
    }

    @Override
    public void execute(Runnable command) {
        submit(Executors.callable(command));
    }
}
