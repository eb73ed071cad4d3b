/*
 * Groups ordered mutations under one batch id and one local write time.
 */
package mutation;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Writes committed together, in order, under one batch id. */
public final class MutationBatch implements java.io.Serializable {
    public final int batchId;
    public final firebase.time.Timestamp localWriteTime;
    public final List mutations;

    public MutationBatch(int batchId, firebase.time.Timestamp localWriteTime, List mutations) {
        this.batchId = batchId;
        this.localWriteTime = localWriteTime;
        this.mutations = mutations;
        // Stamps each mutation with the batch's time; applyWithTransforms uses it for pending
        // server timestamps.
        for (Object m : mutations) {
            ((Mutation) m).localWriteTime = localWriteTime;
        }
    }

    public Set keys() {
        // The LinkedHashSet keeps first-seen order and drops repeats, so writes to a, b, a give a,
        // b.
        Set keys = new LinkedHashSet();
        for (Object m : mutations) {
            keys.add(((Mutation) m).key);
        }
        return keys;
    }
}
