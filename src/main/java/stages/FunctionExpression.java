package stages;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoValue;

/**
 * A function call: a name, the evaluator that computes it and the argument expressions. Conditions
 * (where, search) are function expressions.
 */
public class FunctionExpression extends Expression {
    public final String name;
    public final evaluation.Evaluator evaluator;
    public final List<Expression> params;

    public FunctionExpression(String name, evaluation.Evaluator evaluator, Expression... params) {
        this.name = name;
        this.evaluator = evaluator;
        this.params = List.of(params);
    }

    @Override
    public ProtoValue toProto() {
        List<ProtoValue> args = new ArrayList<>();
        for (Expression e : params) args.add(e.toProto());
        return new ProtoValue(ProtoValue.FUNCTION, new ProtoValue.FunctionValue(name, args));
    }
}
