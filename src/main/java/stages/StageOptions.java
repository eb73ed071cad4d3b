/*
 * Holds named option values without mutation: withOption builds a sorted copy with one entry added
 * or replaced, wraps it unmodifiable and leaves the receiver unchanged.
 */
package stages;

import java.util.Map;
import java.util.TreeMap;
import proto.ProtoValue;

/** Immutable options of a stage or of an execution: name -> value. */
public final class StageOptions {
    /**
     * Shared empty instance; Map.of() cannot be modified, so no holder can change it.
     */
    public static final StageOptions DEFAULT = new StageOptions(Map.of());

    public final Map<String, ProtoValue> values;

    private StageOptions(Map<String, ProtoValue> values) {
        this.values = values;
    }

    public StageOptions withOption(String name, ProtoValue value) {
        // The TreeMap sorts names, so equal options have the same order whatever order they were
        // added in.
        TreeMap<String, ProtoValue> copy = new TreeMap<>(values);
        copy.put(name, value);
        return new StageOptions(java.util.Collections.unmodifiableMap(copy));
    }
}
