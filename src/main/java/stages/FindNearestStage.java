package stages;

import java.util.List;
import java.util.Locale;

/** Vector search: nearest documents to the vector by the field; an optional "limit" option. */
public final class FindNearestStage extends Stage {
    public final DistanceMeasure measure;

    public FindNearestStage(Expression field, VectorLiteral vector, DistanceMeasure measure, pipelines.PipelineOptions options) {
        super("find_nearest", List.of(field.toProto(), vector.toProto(),
            model.Values.stringValue(measure.name().toLowerCase(Locale.ROOT))), options.value);
        this.measure = measure;
    }
}
