/*
 * Pairs an expression with a direction and encodes the pair as a map value, the form a search
 * stage's sort option carries.
 */
package stages;

import java.util.Map;
import java.util.TreeMap;
import proto.ProtoValue;

/** A sort key: an expression and a direction. */
public final class Ordering {
    public final Expression expr;
    public final SortDirection direction;

    public Ordering(Expression expr, SortDirection direction) {
        this.expr = expr;
        this.direction = direction;
    }

    /** Encoded as {direction: "ascending"|"descending", expression: expr}. */
    public ProtoValue toProto() {
        // A TreeMap keeps the keys sorted, so direction always comes before expression and equal
        // orderings encode to the same text.
        Map<String, ProtoValue> fields = new TreeMap<>();
        // The enum name is lower-cased in the root locale, for example DESCENDING becomes
        // descending, whatever the device locale.
        fields.put("direction", model.Values.stringValue(direction.name().toLowerCase(java.util.Locale.ROOT)));
        fields.put("expression", expr.toProto());
        return new ProtoValue(ProtoValue.MAP, new ProtoValue.MapValue(fields));
    }
}
