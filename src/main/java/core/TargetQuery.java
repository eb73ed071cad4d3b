package core;

/**
 * A query target defined by a core Target; g_2.getCacheKey() builds (and stores) the target's
 * canonical id and getSingleDocumentKey() gives its path for a document query.
 */
public final class TargetQuery extends QueryTargetBase {
    public final Target target;

    public TargetQuery(Target target) {
        this.target = target;
    }
}
