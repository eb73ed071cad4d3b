package a1;

import java.util.Map;
import java.util.Set;

/** The local-documents view as the index backfill uses it. */
public class LocalDocumentsView extends support.RoutingHelper {
    public LocalDocumentsView(local.DocumentReader remoteDocuments, local.MutationQueue queue, local.OverlayStore overlays, h6.IndexManager indexManager) {
        this.remoteDocuments = remoteDocuments;
        this.mutationQueue = queue;
        this.overlays = overlays;
        this.indexManager = indexManager;
    }

    /** Adds the stored overlay of each key that has none in the map yet. */
    public void populateOverlays(Map overlays, Set keys) {
        for (Object key : keys) {
            if (!overlays.containsKey(key)) {
                j6.d_2 overlay = ((local.OverlayStore) this.overlays).getOverlay((model.DocumentKey) key);
                if (overlay != null) {
                    overlays.put(key, overlay);
                }
            }
        }
    }

    /** The documents with their overlays applied, as a sorted map. */
    public z5.ImmutableSortedMap computeViews(Map docs, Map overlays, Set existenceChanged) {
        java.util.TreeMap result = new java.util.TreeMap();
        for (Object o : docs.values()) {
            model.Document doc = (model.Document) o;
            j6.d_2 overlay = (j6.d_2) overlays.get(doc.key);
            result.put(doc.key, overlay == null ? doc : ((mutation.Mutation) overlay.b).applyTo(doc, doc.version, true));
        }
        return new z5.ImmutableSortedMap(result);
    }
}
