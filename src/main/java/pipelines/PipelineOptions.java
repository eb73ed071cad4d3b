package pipelines;

import stages.StageOptions;

/** Holder of the options of an execution or of a find_nearest stage. */
public final class PipelineOptions {
    public final StageOptions value;

    public PipelineOptions(StageOptions value) {
        this.value = value;
    }
}
