package o6;

/** A one-argument function. */
public interface p_2 {
    Object apply(Object input);
}
