package stages;

/** An expression with an output name: a field (named by its path) or an aliased expression. */
public interface Selectable {
    String alias();

    Expression expression();
}
