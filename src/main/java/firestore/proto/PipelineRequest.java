/*
 * Holds an ExecutePipeline request as plain values. The request's c and Stage's c add up field
 * sizes through the base class's stringField, lengthField and mapEntry, and the request nests each
 * stage's own total as field 2. Stage.toString gives a stable text form.
 */
package firestore.proto;

import com.google.protobuf.d0_2;
import java.util.List;
import java.util.Map;
import proto.ProtoValue;

/**
 * The ExecutePipeline request: the database name ("projects/p/databases/d"), the ordered stages
 * (name, arguments, options) and the execute options (for example index_mode). Expressions inside
 * the arguments are ProtoValues of the field-reference and function cases.
 */
public final class PipelineRequest extends d0_2 {
    /**
     * A shared empty instance with an empty database name, no stages and no options.
     */
    private static final PipelineRequest DEFAULT = new PipelineRequest("", List.of(), Map.of());

    public final String database;
    public final List<Stage> stages;
    public final Map<String, ProtoValue> options;

    public PipelineRequest(String database, List<Stage> stages, Map<String, ProtoValue> options) {
        this.database = database;
        this.stages = stages;
        this.options = options;
    }

    public static PipelineRequest defaultInstance() {
        return DEFAULT;
    }

    /** One stage on the wire. */
    public static final class Stage extends d0_2 {
        public final String name;
        public final List<ProtoValue> args;
        public final Map<String, ProtoValue> options;

        public Stage(String name, List<ProtoValue> args, Map<String, ProtoValue> options) {
            this.name = name;
            this.args = args;
            this.options = options;
        }

        @Override
        public int c(Object schema) {
            // The stage name is always counted, even when empty, unlike the request's database.
            int n = stringField(1, name);
            // Each argument is nested as field 2, using its own c(null) as the size.
            for (ProtoValue v : args) n += lengthField(2, v.c(null));
            // Each option adds a field-3 map entry keyed by the option name.
            for (Map.Entry<String, ProtoValue> e : options.entrySet()) n += mapEntry(3, e.getKey(), e.getValue());
            return n;
        }

        /** Canonical text: name(args){options}. */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append('(');
            // Commas separate the arguments, with none before the first.
            for (int i = 0; i < args.size(); i++) sb.append(i > 0 ? "," : "").append(args.get(i));
            sb.append(')');
            // A TreeMap orders the options by key, so the text does not depend on map order; a
            // stage where with arguments x and y and options b and a prints as where(x,y){a=...,
            // b=...}.
            if (!options.isEmpty()) sb.append(new java.util.TreeMap<>(options));
            return sb.toString();
        }
    }

    @Override
    public int c(Object schema) {
        // An empty database name adds 0, so the default instance totals 0 because it also has no
        // stages and no options.
        int n = database.isEmpty() ? 0 : stringField(1, database);
        for (Stage s : stages) n += lengthField(2, s.c(null));
        for (Map.Entry<String, ProtoValue> e : options.entrySet()) n += mapEntry(3, e.getKey(), e.getValue());
        return n;
    }
}
