package o6;

/** A one-argument function. */
public interface Function {
    Object apply(Object input);
}
