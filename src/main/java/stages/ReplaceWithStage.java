package stages;

import java.util.List;
import java.util.Locale;

/** Replaces each document by the map the expression gives. */
public final class ReplaceWithStage extends Stage {
    public final Expression expr;

    public ReplaceWithStage(Expression expr, ReplaceMode mode) {
        super("replace_with", List.of(expr.toProto(), model.Values.stringValue(mode.name().toLowerCase(Locale.ROOT))), StageOptions.DEFAULT);
        this.expr = expr;
    }
}
