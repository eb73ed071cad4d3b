package base;

/** Internal invariants: a false condition is a bug and fails hard. */
public final class Assertions {
    public static void hardAssert(String message, boolean condition) {
        if (!condition) {
            a.a_2.r(message);
        }
    }
}
