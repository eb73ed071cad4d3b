package stages;

/** An aggregate function with the name of its output field. */
public final class AggregateAlias {
    public final String alias;
    public final Object aggregate;

    public AggregateAlias(String alias, Object aggregate) {
        this.alias = alias;
        this.aggregate = aggregate;
    }
}
