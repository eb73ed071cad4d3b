package remote;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.internal.s_2;

import java.util.List;

/** The backend's RPC methods, called over the channel: lookups and commits. */
public final class Datastore implements BackendClient {
    public final RemoteChannel channel;

    public Datastore(model.DatabaseId databaseId, String host, util.AsyncQueue queue) {
        channel = new RemoteChannel(host, queue, databaseId);
    }

    public static s_2 method(String name, rpc.MethodType type) {
        app.dispatch.MethodDescriptorBuilder builder = s_2.d();
        builder.type = type;
        builder.fullMethodName = s_2.b("google.firestore.v1.Firestore", name);
        return builder.build();
    }

    /** Sends one request and completes with the list of responses. */
    public Task call(String name, Object request) {
        firestore.shared.PendingResult pending = new firestore.shared.PendingResult();
        firestore.chain.CallProvider provider = channel.callProvider;
        ((Task) provider.channelTask).continueWithTask(channel.workQueue.executor, new firestore.api.TaggedFunction(27, provider, method(name, rpc.MethodType.SERVER_STREAMING)))
                .addOnCompleteListener(channel.workQueue.executor, new firestore.api.TaggedCompletionListener(channel, new PipelineObserver(this, pending), request, 5));
        return ((TaskCompletionSource) pending.completion).getTask();
    }

    /** The documents (found or missing) for the keys, in key order. */
    public Task lookup(List keys) {
        return call("BatchGetDocuments", keys);
    }

    /** Applies the writes atomically; the result is a one-element list with the WriteResponse. */
    public Task commit(List mutations) {
        return call("Commit", mutations);
    }

    public void shutdown() {
        ((Task) channel.callProvider.channelTask).addOnSuccessListener(util.Util.DIRECT, c -> ((transport.Connection) c).shutdown());
    }
}
