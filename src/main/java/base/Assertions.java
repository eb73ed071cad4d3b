package base;

/** Internal invariants: a false condition is a bug and fails hard. */
public final class Assertions {
    public static void hardAssert(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    /** Hard failure of an internal assertion; never returns. */
    public static void fail(String message) {
        throw new IllegalStateException("Assertion failed: " + message);
    }
}
