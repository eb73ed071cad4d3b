package tasks;

/** Tag 12: one attempt of a transaction runner, run as DispatchRunnable kind 12 on an attempt holder. */
public final class DeferredRunnable implements Runnable {
    private final support.TransactionRunner runner;
    private final int tag;

    public DeferredRunnable(support.TransactionRunner runner, int tag) {
        this.runner = runner;
        this.tag = tag;
    }

    @Override
    public void run() {
        common.Holder attempt = new common.Holder();
        player.Entry client = new player.Entry();
        client.value = runner.remoteStore.datastore;
        attempt.first = runner.asyncQueue;
        attempt.second = client;
        attempt.third = runner;
        attempt.value = runner;
        new app.dispatch.DispatchRunnable(attempt, tag).run();
    }
}
