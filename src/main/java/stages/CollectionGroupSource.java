package stages;

import java.util.List;

/** Source stage: every document of every collection with this id. */
public final class CollectionGroupSource extends Stage {
    public final String collectionId;

    public CollectionGroupSource(String collectionId, StageOptions options) {
        super("collection_group", List.of(model.Values.stringValue(collectionId)), options);
        this.collectionId = collectionId;
    }
}
