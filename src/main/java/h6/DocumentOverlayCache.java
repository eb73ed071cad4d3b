package h6;

import java.util.Map;

/** The overlay cache as the backfill reads it. */
public interface DocumentOverlayCache {
    /** Overlays of the collection group from batches after sinceBatchId: whole batches until count is reached. */
    Map getOverlays(int sinceBatchId, int count, String collectionGroup);
}
