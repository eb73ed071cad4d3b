package a1;

import java.util.Map;
import java.util.Set;

/** The local-documents view as the index backfill uses it. */
public class q_2 extends support.RoutingHelper {
    public q_2(local.DocumentReader remoteDocuments, local.MutationQueue queue, local.OverlayStore overlays, h6.f_2 indexManager) {
        b = remoteDocuments;
        c = queue;
        d = overlays;
        e = indexManager;
    }

    /** Adds the stored overlay of each key that has none in the map yet. */
    public void L(Map overlays, Set keys) {
        for (Object key : keys) {
            if (!overlays.containsKey(key)) {
                j6.d_2 overlay = ((local.OverlayStore) d).getOverlay((model.DocumentKey) key);
                if (overlay != null) {
                    overlays.put(key, overlay);
                }
            }
        }
    }

    /** The documents with their overlays applied, as a sorted map. */
    public z5.c_2 l(Map docs, Map overlays, Set existenceChanged) {
        java.util.TreeMap result = new java.util.TreeMap();
        for (Object o : docs.values()) {
            model.Document doc = (model.Document) o;
            j6.d_2 overlay = (j6.d_2) overlays.get(doc.key);
            result.put(doc.key, overlay == null ? doc : ((mutation.Mutation) overlay.b).applyTo(doc, doc.version, true));
        }
        return new z5.c_2(result);
    }
}
