package checks;

/** Argument checks of the public API. */
public final class Guard {
    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
