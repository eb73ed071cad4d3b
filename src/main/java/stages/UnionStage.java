/*
 * Builds the union stage: the other pipeline's stages are encoded in order into one pipeline
 * value, its only argument, with default options.
 */
package stages;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoValue;

/** Adds the results of another pipeline (argument: the nested pipeline's stages). */
public final class UnionStage extends Stage {
    public final pipelines.Pipeline other;

    public UnionStage(pipelines.Pipeline other) {
        super("union", List.of(encode(other)), StageOptions.DEFAULT);
        this.other = other;
    }

    /**
     * The nested stages are encoded once, at construction, so later changes to the other pipeline
     * do not reach these arguments.
     */
    private static ProtoValue encode(pipelines.Pipeline pipeline) {
        List<firestore.proto.PipelineRequest.Stage> stages = new ArrayList<>();
        for (Stage s : pipeline.stages()) stages.add(s.toProto());
        return new ProtoValue(ProtoValue.PIPELINE, stages);
    }
}
