/*
 * A patch that rewrites only the masked field paths of a deep copy of the existing fields,
 * creating intermediate maps as needed.
 */
package mutation;

import firestore.api.FieldPath;

import java.util.List;
import java.util.Map;

/** Writes only the masked fields: each masked path takes its value from data, or is removed when data lacks it. */
public final class PatchMutation extends Mutation implements j6.o_2 {
    public final Map data;
    public final List<FieldPath> mask;

    public PatchMutation(model.DocumentKey key, Object data, Object fieldMask, Precondition precondition, Object fieldTransforms) {
        super(key, precondition);
        this.data = (Map) data;
        this.mask = (List<FieldPath>) fieldMask;
        this.transforms = (List) fieldTransforms;
    }

    @Override
    public Map apply(Map before) {
        // The deep copy keeps edits away from the previous document's maps; when there is no
        // document, the patch starts from an empty map.
        Map result = before == null ? new java.util.HashMap() : (Map) copy(before);
        for (FieldPath path : mask) {
            Map source = data;
            Map target = result;
            int last = path.segments.size() - 1;
            for (int i = 0; i < last; i++) {
                String s = path.segments.get(i);
                // source follows data down the path and becomes null once data has no map there.
                source = source != null && source.get(s) instanceof Map ? (Map) source.get(s) : null;
                if (!(target.get(s) instanceof Map)) {
                    // With no map on either side there is nothing to write or remove, so the path
                    // is skipped. For example, before {a:5}, data {} and mask a.b leave a as 5.
                    if (source == null) {
                        target = null;
                        break;
                    }
                    // With data {a:{b:1}}, a non-map value at a in before is replaced by a new
                    // map.
                    target.put(s, new java.util.HashMap());
                }
                target = (Map) target.get(s);
            }
            if (target == null) {
                continue;
            }
            String field = path.segments.get(last);
            // containsKey lets an explicit null in data be written instead of removing the field.
            if (source != null && source.containsKey(field)) {
                target.put(field, copy(source.get(field)));
            } else {
                target.remove(field);
            }
        }
        return result;
    }
}
