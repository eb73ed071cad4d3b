package stages;

import java.util.List;
import proto.ProtoValue;

/** Source stage: every document of one collection (argument: the collection's full resource name). */
public final class CollectionSource extends Stage {
    public final model.ResourcePath path;

    public CollectionSource(model.ResourcePath path, bridge.DatabaseHandle database, StageOptions options) {
        super("collection", List.of(new ProtoValue(ProtoValue.REFERENCE, database.resourceName(path.canonicalString()))), options);
        this.path = path;
    }
}
