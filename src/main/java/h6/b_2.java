package h6;

import java.util.Map;

/** The overlay cache as the backfill reads it. */
public interface b_2 {
    /** Overlays of the collection group from batches after sinceBatchId: whole batches until count is reached. */
    Map p(int sinceBatchId, int count, String collectionGroup);
}
