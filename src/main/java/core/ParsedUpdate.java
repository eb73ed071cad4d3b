package core;

import java.util.List;
import java.util.Map;

/** Parsed user data: the fields to write, the mask of touched fields (null = whole document) and transforms. */
public final class ParsedUpdate {
    public final Map data;
    public final List fieldMask;
    public final List fieldTransforms;

    public ParsedUpdate(Map data, List fieldMask, List fieldTransforms) {
        this.data = data;
        this.fieldMask = fieldMask;
        this.fieldTransforms = fieldTransforms;
    }

    public mutation.Mutation toMutation(model.DocumentKey key, mutation.Precondition precondition) {
        mutation.Mutation m = fieldMask == null ? new mutation.SetMutation(key, data, precondition)
                : new mutation.PatchMutation(key, data, fieldMask, precondition, fieldTransforms);
        m.transforms = fieldTransforms;
        return m;
    }
}
