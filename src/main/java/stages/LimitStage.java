/*
 * Encodes the limit as the single integer argument of the limit stage and keeps the int for
 * callers.
 */
package stages;

import java.util.List;

/** Keeps at most limit documents. */
public final class LimitStage extends Stage {
    public final int limit;

    public LimitStage(int limit, StageOptions options) {
        super("limit", List.of(model.Values.intValue(limit)), options);
        this.limit = limit;
    }
}
