package core;

/**
 * A query target defined by a pipeline; g_2.getCacheKey() joins its stages' canonical ids and
 * getSingleDocumentKey() finds a single-document source.
 */
public final class PipelineQuery extends QueryTargetBase {
    public final pipelines.Pipeline pipeline;

    public PipelineQuery(pipelines.Pipeline pipeline) {
        this.pipeline = pipeline;
    }
}
