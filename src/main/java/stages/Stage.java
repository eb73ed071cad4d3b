package stages;

import firestore.proto.PipelineRequest;
import java.util.List;
import proto.ProtoValue;

/** One pipeline stage: its wire name, its arguments (encoded as values) and its options. */
public class Stage {
    public final String name;
    public final List<ProtoValue> args;
    public final StageOptions options;

    public Stage(String name, List<ProtoValue> args, StageOptions options) {
        this.name = name;
        this.args = args;
        this.options = options;
    }

    public PipelineRequest.Stage toProto() {
        return new PipelineRequest.Stage(name, args, options.values);
    }

    /** The canonical id that cache keys are built from. */
    public String canonicalId() {
        return toProto().toString();
    }

    /** Encodes selectables as one map value from alias to expression. */
    public static ProtoValue selectables(List<? extends Selectable> selectables) {
        java.util.Map<String, ProtoValue> fields = new java.util.LinkedHashMap<>();
        for (Selectable s : selectables) fields.put(s.alias(), s.expression().toProto());
        return new ProtoValue(ProtoValue.MAP, new ProtoValue.MapValue(fields));
    }
}
