package executors;

import java.util.concurrent.Callable;

/** Tag 0: runs the callable and completes the future with its value or exception. */
public final class CompletingCallable implements Runnable {
    private final int tag;
    private final Callable callable;
    private final futures.FutureCompleter completer;

    public CompletingCallable(int tag, Callable callable, futures.FutureCompleter completer) {
        this.tag = tag;
        this.callable = callable;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            completer.complete(callable.call());
        } catch (Exception e) {
            completer.completeExceptionally(e);
        }
    }
}
