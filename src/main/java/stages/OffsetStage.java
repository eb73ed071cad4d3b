/*
 * Encodes the offset as the single integer argument of the offset stage; unlike limit, it always
 * uses the default options.
 */
package stages;

import java.util.List;

/** Skips the first offset documents. */
public final class OffsetStage extends Stage {
    public final int offset;

    public OffsetStage(int offset) {
        super("offset", List.of(model.Values.intValue(offset)), StageOptions.DEFAULT);
        this.offset = offset;
    }
}
