package remote;

/** The channel to the backend: its call provider, the queue listeners run on and the headers naming the database. */
public final class RemoteChannel {
    public final firestore.chain.CallProvider callProvider;
    public final util.AsyncQueue workQueue;
    public final rpc.Headers headers = new rpc.Headers();

    public RemoteChannel(String host, util.AsyncQueue queue, model.DatabaseId databaseId) {
        callProvider = new firestore.chain.CallProvider(host, queue);
        workQueue = queue;
        headers.values.put("database", databaseId.toString());
    }
}
