package firestore.api;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Tag 27 (a continuation of the channel task): opens a call for the method on the connected
 * channel. Tag 8 (a transaction body): the named query stored in the bundle cache, or null.
 * Tag 7: whether the bundle cache already holds this bundle at the same or a newer create time.
 */
public final class TaggedFunction implements Continuation, o6.Supplier {
    public final int tag;
    public final Object firstArg;
    public final Object secondArg;

    public TaggedFunction(int tag, Object firstArg, Object secondArg) {
        this.tag = tag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public Object then(Task task) {
        transport.Connection connection = (transport.Connection) task.getResult();
        return Tasks.forResult(connection.newCall((com.google.android.gms.common.api.internal.s_2) secondArg));
    }

    @Override
    public Object get() {
        local.BundleCache cache = (local.BundleCache) ((core.StoreEngine) firstArg).attached;
        if (tag == 8) {
            return cache.getNamedQuery((String) secondArg);
        }
        bundle.BundleMetadata metadata = (bundle.BundleMetadata) secondArg;
        bundle.BundleMetadata cached = cache.getBundleMetadata(metadata.id);
        return cached != null && cached.createTime.compareTo(metadata.createTime) >= 0;
    }
}
