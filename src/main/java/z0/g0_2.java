package z0;

/** Static numeric helpers. */
public final class g0_2 {
    private g0_2() {
    }

    /** value clamped to [min, max]. */
    public static long k(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
