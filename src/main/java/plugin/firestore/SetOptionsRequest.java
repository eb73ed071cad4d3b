package plugin.firestore;

import java.util.List;

/** Set options as the Dart side sends them: merge, or the fields to merge (each a list of segments). */
public class SetOptionsRequest {
    public Boolean merge;
    public List mergeFields;
}
