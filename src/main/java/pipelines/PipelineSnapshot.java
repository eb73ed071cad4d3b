package pipelines;

import firestore.proto.PipelineResponse;
import java.util.ArrayList;
import java.util.List;
import proto.ProtoValue;

/** The result of executing a pipeline: the result documents in order and the execution time. */
public final class PipelineSnapshot {
    public final Pipeline pipeline;
    public final List<PipelineResponse.Result> results;
    public final ProtoValue.Timestamp executionTime;

    public PipelineSnapshot(Pipeline pipeline, List<PipelineResponse.Result> results, ProtoValue.Timestamp executionTime) {
        this.pipeline = pipeline;
        this.results = results;
        this.executionTime = executionTime;
    }

    /** Joins the responses of the stream; the last response carries the execution time. */
    static PipelineSnapshot of(Pipeline pipeline, List<PipelineResponse> responses) {
        List<PipelineResponse.Result> results = new ArrayList<>();
        ProtoValue.Timestamp time = PipelineResponse.defaultInstance().executionTime;
        for (PipelineResponse r : responses) {
            results.addAll(r.results);
            time = r.executionTime;
        }
        return new PipelineSnapshot(pipeline, results, time);
    }
}
