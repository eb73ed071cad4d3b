package stages;

import proto.ProtoValue;

/** An expression with an alias; on its own it evaluates to the expression. */
public final class AliasedExpression extends Expression implements Selectable {
    public final Expression expr;
    public final String alias;

    public AliasedExpression(Expression expr, String alias) {
        this.expr = expr;
        this.alias = alias;
    }

    @Override
    public ProtoValue toProto() {
        return expr.toProto();
    }

    @Override
    public String alias() {
        return alias;
    }

    @Override
    public Expression expression() {
        return expr;
    }
}
