package stages;

import java.util.List;

/** Keeps the documents for which the condition is true. */
public final class WhereStage extends Stage {
    public final FunctionExpression condition;

    public WhereStage(FunctionExpression condition, StageOptions options) {
        super("where", List.of(condition.toProto()), options);
        this.condition = condition;
    }
}
