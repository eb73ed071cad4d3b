package a;

/** Hard failure of an internal assertion; never returns. */
public final class a_2 {
    public static void r(String message) {
        throw new IllegalStateException("Assertion failed: " + message);
    }
}
