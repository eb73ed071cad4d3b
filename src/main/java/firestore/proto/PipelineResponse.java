package firestore.proto;

import com.google.protobuf.d0_2;
import java.util.List;
import java.util.Map;
import proto.ProtoValue;

/**
 * One ExecutePipeline response of the stream: result documents (path such as "rooms/a" and data
 * in plain Java values) and the time the backend executed the pipeline.
 */
public final class PipelineResponse extends d0_2 {
    private static final PipelineResponse DEFAULT = new PipelineResponse(List.of(), new ProtoValue.Timestamp(0, 0));

    public final List<Result> results;
    public final ProtoValue.Timestamp executionTime;

    public PipelineResponse(List<Result> results, ProtoValue.Timestamp executionTime) {
        this.results = results;
        this.executionTime = executionTime;
    }

    public static PipelineResponse defaultInstance() {
        return DEFAULT;
    }

    /** One result; path is null for results that are not documents (for example aggregates). */
    public record Result(String path, Map<String, Object> data) {}

    @Override
    public int c(Object schema) {
        int n = lengthField(2, new ProtoValue(ProtoValue.TIMESTAMP, executionTime).c(null));
        for (Result r : results) {
            int m = r.path == null ? 0 : stringField(1, r.path);
            for (Map.Entry<String, Object> e : r.data.entrySet()) m += mapEntry(2, e.getKey(), model.Values.of(e.getValue(), null));
            n += lengthField(1, m);
        }
        return n;
    }
}
