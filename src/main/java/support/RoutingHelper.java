package support;

/**
 * Two roles share this class: the audio-routing helper (handler, routingListener, owner) and
 * the local-documents view, which reads documents with their local writes applied.
 */
public class RoutingHelper {
    public Object handler;
    public Object routingListener;
    public Object owner;

    // --- local-documents view (documents role) ---
    public Object remoteDocuments;
    public Object mutationQueue;
    public Object overlays;
    public Object indexManager;

    public java.util.Map getDocuments(collection.KeySet keys) {
        return documents(keys.map.keySet());
    }

    /** The local view of each key: the cached document with its overlay applied. */
    public java.util.Map documents(java.util.Collection keys) {
        java.util.TreeMap result = new java.util.TreeMap();
        for (Object key : keys) {
            model.Document doc = ((local.DocumentReader) remoteDocuments).get((model.DocumentKey) key);
            j6.d_2 overlay = ((local.OverlayStore) overlays).getOverlay((model.DocumentKey) key);
            result.put(key, overlay == null ? doc : ((mutation.Mutation) overlay.b).applyTo(doc, doc.version, true));
        }
        return result;
    }

    /** Local views of the documents in the collection (parent path), or in the collection group when parent is null. */
    public java.util.List documentsIn(String parent, String group) {
        java.util.TreeSet keys = new java.util.TreeSet(((local.OverlayStore) overlays).keysIn(parent, group));
        for (Object doc : ((local.DocumentReader) remoteDocuments).scan(parent, group)) {
            keys.add(((model.Document) doc).key);
        }
        return new java.util.ArrayList(documents(keys).values());
    }

    /** Recomputes the overlay of each given cached document from the queued batches, and saves it. */
    public void recalculateAndSaveOverlays(java.util.Map remoteDocuments) {
        java.util.List batches = ((local.MutationQueue) mutationQueue).allMutationBatches();
        for (Object o : remoteDocuments.values()) {
            model.Document doc = (model.Document) o;
            int largest = -1;
            mutation.Mutation last = null;
            for (Object batch : batches) {
                for (Object m : ((mutation.MutationBatch) batch).mutations) {
                    if (((mutation.Mutation) m).key.equals(doc.key)) {
                        doc = ((mutation.Mutation) m).applyTo(doc, doc.version, true);
                        largest = ((mutation.MutationBatch) batch).batchId;
                        last = (mutation.Mutation) m;
                    }
                }
            }
            model.DocumentKey key = doc.key;
            mutation.Mutation overlay = largest == -1 ? null : doc.exists() ? new mutation.SetMutation(key, doc.data, mutation.Precondition.NONE)
                    : doc.e() ? new mutation.DeleteMutation(key, mutation.Precondition.NONE) : last;
            ((local.OverlayStore) overlays).save(key, largest, overlay);
        }
    }
}
