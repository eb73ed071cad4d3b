/*
 * Gathers one bundle's elements in memory and writes them out at the end. addElement is called
 * once per element read: named queries are kept in arrival order and documents by key.
 * applyChanges then stores both through the local store's persistence.
 */
package bundle;

import java.util.ArrayList;
import java.util.HashMap;

/** Collects a bundle's documents and named queries, counting documents and bytes for progress. */
public final class BundleLoader {
    private final core.StoreEngine localStore;
    private final BundleMetadata metadata;
    /**
     * Keyed by document key, so a key seen twice holds a single entry (the later one), and
     * progress counts distinct keys.
     */
    private final HashMap documents = new HashMap();
    private final ArrayList<NamedQuery> queries = new ArrayList<>();
    private long bytesLoaded;

    public BundleLoader(core.StoreEngine localStore, BundleMetadata metadata) {
        this.localStore = localStore;
        this.metadata = metadata;
    }

    /** Progress when the element completes a document, else null. */
    public firestore.api.LoadBundleProgress addElement(BundleElement element, long byteSize) {
        bytesLoaded += byteSize;
        int before = documents.size();
        if (element instanceof NamedQuery) {
            queries.add((NamedQuery) element);
        } else if (element instanceof BundleDocument) {
            BundleDocument doc = (BundleDocument) element;
            if (doc.document != null) {
                documents.put(doc.key, doc.document);
            } else if (!doc.exists) {
                documents.put(doc.key, new model.Document(doc.key, 2, doc.readTime, null));
            }
        }
        // Progress is reported only when the map grew. A documentMetadata element with exists true
        // adds nothing and yields null; the document element that follows adds its key and yields
        // progress such as 1 of totalDocuments.
        return documents.size() == before ? null
                : new firestore.api.LoadBundleProgress(documents.size(), metadata.totalDocuments, bytesLoaded, metadata.totalBytes, null, 2);
    }

    /** Saves the named queries and documents; returns the changed local views. */
    public Object applyChanges() {
        persistence.Persistence p = (persistence.Persistence) localStore.store;
        // The named queries are saved before the documents are applied, and the result of
        // applyBundledDocuments is what the call returns.
        return p.callInTransaction("Apply bundle documents", () -> {
            for (NamedQuery q : queries) {
                p.bundleCache.saveNamedQuery(q);
            }
            return localStore.applyBundledDocuments(documents);
        });
    }
}
