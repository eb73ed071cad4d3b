package pipelines;

import kotlin.jvm.functions.Function1;

/** A function from a stage to text; tag 0 gives the stage's canonical id (cache keys join them with "|"). */
public final class StageCanonicalId implements Function1<Object, String> {
    public final int tag;

    public StageCanonicalId(int tag) {
        this.tag = tag;
    }

    @Override
    public String invoke(Object stage) {
        return ((stages.Stage) stage).canonicalId();
    }
}
