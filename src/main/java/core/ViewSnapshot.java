package core;

import java.util.List;

/** The documents a query read: in order, whether from the cache, and which have pending writes. */
public final class ViewSnapshot extends f6.ViewState {
    public final Query query;
    public final List documents;
    public final boolean fromCache;
    public final collection.KeySet mutatedKeys;

    public ViewSnapshot(Query query, List documents, boolean fromCache) {
        this.query = query;
        this.documents = documents;
        this.fromCache = fromCache;
        collection.KeySet keys = model.DocumentKey.EMPTY_KEY_SET;
        for (Object d : documents) {
            if (((model.Document) d).local) {
                keys = keys.insert(((model.Document) d).key);
            }
        }
        this.mutatedKeys = keys;
    }
}
