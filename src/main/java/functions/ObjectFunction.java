package functions;

/** A one-argument function. */
public interface ObjectFunction {
    Object apply(Object input);
}
