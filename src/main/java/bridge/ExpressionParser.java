package bridge;

import com.google.firebase.firestore.FirebaseFirestore;
import evaluation.Evaluators;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stages.AggregateAlias;
import stages.AliasedExpression;
import stages.Constant;
import stages.Expression;
import stages.FunctionExpression;
import stages.Selectable;

/**
 * Turns the plugin's map-encoded expressions into pipeline expressions. An expression map is
 * {"name": n, "args": {...}}:
 *   field:    args {"field": "a.b"}
 *   constant: args {"value": v} (v a document value; references render with this firestore's database)
 *   alias:    args {"alias": "out", "expression": {...}}
 *   any other name is a function whose arguments are, in order, args "left", "right", "expression"
 *   (maps) and the maps of the list args "expressions" (e.g. equal {left, right}, and {expressions},
 *   not {expression}, sum {expression}, count_all {}).
 */
public final class ExpressionParser {
    public final FirebaseFirestore db;

    public ExpressionParser(FirebaseFirestore db) {
        this.db = db;
    }

    public Expression parseExpression(Map<?, ?> map) {
        Object name = map.get("name");
        Map<?, ?> args = map.get("args") instanceof Map ? (Map<?, ?>) map.get("args") : Map.of();
        if (!(name instanceof String)) throw new IllegalArgumentException("Expression must have a 'name': " + map);
        switch ((String) name) {
            case "field": return Expression.field((String) args.get("field"));
            case "constant": return new Constant(model.Values.of(args.get("value"), db.c));
            case "alias": return new AliasedExpression(parseExpression((Map<?, ?>) args.get("expression")), (String) args.get("alias"));
            default: {
                List<Expression> params = new ArrayList<>();
                for (String key : new String[] {"left", "right", "expression"}) {
                    if (args.get(key) instanceof Map) params.add(parseExpression((Map<?, ?>) args.get(key)));
                }
                if (args.get("expressions") instanceof List) {
                    for (Object e : (List<?>) args.get("expressions")) params.add(parseExpression((Map<?, ?>) e));
                }
                return new FunctionExpression((String) name, Evaluators.DEFAULT, params.toArray(new Expression[0]));
            }
        }
    }

    /** A field or an aliased expression. */
    public Selectable parseSelectable(Map<?, ?> map) {
        Expression e = parseExpression(map);
        if (e instanceof Selectable) return (Selectable) e;
        throw new IllegalArgumentException("Expression is not selectable (use a field or an alias): " + map);
    }

    /** A boolean condition; a non-function expression (e.g. a boolean field) means "equals true". */
    public FunctionExpression parseCondition(Map<?, ?> map) {
        Expression e = parseExpression(map);
        if (e instanceof FunctionExpression) return (FunctionExpression) e;
        return new FunctionExpression("equal", Evaluators.DEFAULT, e, new Constant(model.Values.of(true, null)));
    }

    /** An aliased aggregate function, e.g. alias {alias: "total", expression: sum {expression: field}}. */
    public AggregateAlias parseAggregate(Map<?, ?> map) {
        Expression e = parseExpression(map);
        if (e instanceof AliasedExpression && ((AliasedExpression) e).expr instanceof FunctionExpression) {
            return new AggregateAlias(((AliasedExpression) e).alias, ((AliasedExpression) e).expr);
        }
        throw new IllegalArgumentException("Aggregate must be an aliased function: " + map);
    }
}
