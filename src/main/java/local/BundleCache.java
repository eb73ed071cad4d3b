/*
 * Keeps loaded bundles' metadata and their named queries in the shared entries table, each under
 * its own kind with an empty user key, so every user reads the same rows.
 */
package local;

/** Loaded bundles' metadata and their named queries. */
public final class BundleCache {
    private final SqlDatabase db;

    public BundleCache(SqlDatabase db) {
        this.db = db;
    }

    public void saveBundleMetadata(bundle.BundleMetadata metadata) {
        // Keyed by the bundle id, so saving the same id again targets the same row.
        db.put("bundle", "", metadata.id, metadata);
    }

    public bundle.BundleMetadata getBundleMetadata(String id) {
        return (bundle.BundleMetadata) db.get("bundle", "", id);
    }

    public void saveNamedQuery(bundle.NamedQuery query) {
        db.put("query", "", query.name, query);
    }

    public bundle.NamedQuery getNamedQuery(String name) {
        return (bundle.NamedQuery) db.get("query", "", name);
    }
}
