/*
 * Builds the aggregate stage: each map is encoded in iteration order as one map value keyed by
 * output name, and the two become the stage's arguments. The maps are kept as given. withGroups
 * returns a new stage with the same accumulators and options instead of changing this one.
 */
package stages;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import proto.ProtoValue;

/**
 * The aggregate stage: accumulators (alias -> aggregate function, in order) and groups
 * (name -> expression). Arguments: the two maps.
 */
public final class AggregateStage extends Stage {
    public final Map<String, Object> accumulators;
    public final Map<String, Object> groups;

    public AggregateStage(Map<String, Object> accumulators, Map<String, Object> groups, StageOptions options) {
        super("aggregate", List.of(encode(accumulators), encode(groups)), options);
        this.accumulators = accumulators;
        this.groups = groups;
    }

    /**
     * Replaces the groups rather than adding to them. The first group is stored under its alias
     * with its inner expression, and a later key equal to an earlier one overwrites that entry in
     * place.
     */
    public AggregateStage withGroups(Selectable group, Expression... more) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put(group.alias(), group.expression());
        for (Expression e : more) {
            // An expression that is not Selectable has no alias, so it is keyed by the text of its
            // encoded form.
            g.put(e instanceof Selectable ? ((Selectable) e).alias() : e.toString(), e);
        }
        return new AggregateStage(accumulators, g, options);
    }

    private static ProtoValue encode(Map<String, Object> map) {
        Map<String, ProtoValue> fields = new LinkedHashMap<>();
        // Every value must be an Expression; any other object fails with a ClassCastException
        // here, during construction.
        for (Map.Entry<String, Object> e : map.entrySet()) fields.put(e.getKey(), ((Expression) e.getValue()).toProto());
        return new ProtoValue(ProtoValue.MAP, new ProtoValue.MapValue(fields));
    }
}
