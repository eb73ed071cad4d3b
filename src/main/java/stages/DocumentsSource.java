/*
 * Builds the documents source stage with one reference argument per path, in array order, and
 * keeps the given array itself.
 */
package stages;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoValue;

/** Source stage: the given documents (arguments: references "/coll/doc"). */
public final class DocumentsSource extends Stage {
    public final model.ResourcePath[] documents;

    public DocumentsSource(model.ResourcePath[] documents, StageOptions options) {
        super("documents", references(documents), options);
        this.documents = documents;
    }

    private static List<ProtoValue> references(model.ResourcePath[] documents) {
        List<ProtoValue> args = new ArrayList<>();
        // Each reference is the path's canonical string with a leading slash added; an empty array
        // gives a stage with no arguments.
        for (model.ResourcePath p : documents) args.add(new ProtoValue(ProtoValue.REFERENCE, "/" + p.canonicalString()));
        return args;
    }
}
