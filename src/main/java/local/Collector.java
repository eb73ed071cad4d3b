/*
 * Frees cache space once the stored data reaches the size limit: it sorts all cached documents by
 * version, removes those in the oldest tenth that have no overlay, and reports how many went.
 */
package local;

/** The cache garbage collector: past the cache size, it drops the oldest tenth of the cached documents without local writes. */
public final class Collector {
    private final long cacheSizeBytes;

    public Collector(long cacheSizeBytes) {
        this.cacheSizeBytes = cacheSizeBytes;
    }

    public CollectionResult collect(store.LocalCache cache) {
        persistence.Persistence p = (persistence.Persistence) cache.persistence;
        if (p.byteSize() < cacheSizeBytes) {
            return new CollectionResult(0);
        }
        java.util.List docs = p.serializer.scanAll();
        docs.sort((x, y) -> ((model.Document) x).version.compareTo(((model.Document) y).version));
        int removed = 0;
        // Integer division, so 25 documents give 2 candidates and fewer than 10 give none.
        for (Object d : docs.subList(0, docs.size() / 10)) {
            String path = ((model.Document) d).key.path.canonicalString();
            // An overlay row for the path, under any user, keeps the document.
            if (p.query("SELECT COUNT(*) FROM entries WHERE kind = ? AND key = ?", "overlay", path).firstLong(0) == 0) {
                p.put("doc", "", path, null);
                removed++;
            }
        }
        return new CollectionResult(removed);
    }
}
