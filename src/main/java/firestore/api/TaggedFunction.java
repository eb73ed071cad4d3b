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
    public final Object a;
    public final Object b;

    public TaggedFunction(int tag, Object a, Object b) {
        this.tag = tag;
        this.a = a;
        this.b = b;
    }

    @Override
    public Object then(Task task) {
        transport.Connection connection = (transport.Connection) task.getResult();
        return Tasks.forResult(connection.newCall((com.google.android.gms.common.api.internal.s_2) b));
    }

    @Override
    public Object get() {
        local.BundleCache cache = (local.BundleCache) ((core.StoreEngine) a).attached;
        if (tag == 8) {
            return cache.getNamedQuery((String) b);
        }
        bundle.BundleMetadata metadata = (bundle.BundleMetadata) b;
        bundle.BundleMetadata cached = cache.getBundleMetadata(metadata.id);
        return cached != null && cached.createTime.compareTo(metadata.createTime) >= 0;
    }
}
