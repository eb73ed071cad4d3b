package h6;

import java.util.Map;

/** The remote document cache as the backfill reads it. */
public interface RemoteDocumentCache {
    /** Documents of the collection group changed after the offset, oldest first, at most limit (a mutable map). */
    Map getAll(String collectionGroup, i6.b_2 offset, int limit);

    i6.k_2 getDocument(i6.h_2 key);
}
