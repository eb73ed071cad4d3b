package firestore.api;

import java.util.List;

/** How set writes data: overwrite the document, merge all given fields, or merge only the listed fields. */
public final class SetOptions {
    public static final SetOptions OVERWRITE = new SetOptions(false, null);
    public static final SetOptions MERGE = new SetOptions(true, null);

    public final boolean merge;
    /** With merge, the only fields written; null merges every given field. */
    public final List<FieldPath> fieldMask;

    private SetOptions(boolean merge, List<FieldPath> fieldMask) {
        this.merge = merge;
        this.fieldMask = fieldMask;
    }

    public static SetOptions mergeFieldPaths(List fields) {
        return new SetOptions(true, fields);
    }
}
