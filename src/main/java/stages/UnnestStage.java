package stages;

import java.util.List;

/** One output document per element of an array expression, stored under the alias; optional "index_field". */
public final class UnnestStage extends Stage {
    public final Selectable selectable;

    public UnnestStage(Selectable selectable, StageOptions options) {
        super("unnest", List.of(selectable.expression().toProto(), new Field(selectable.alias()).toProto()), options);
        this.selectable = selectable;
    }
}
