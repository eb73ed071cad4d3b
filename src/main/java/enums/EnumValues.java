package enums;

/** Helpers for enum values that the shrinker turned into 1-based ints. */
public final class EnumValues {
    private EnumValues() {}

    /** The 0-based ordinal of a 1-based enum value (log levels: 1 DEBUG, 2 WARN, 3 NONE). */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** Whether the 1-based enum value equals the constant (an order direction of 1 is ascending). */
    public static boolean matches(int value, int constant) {
        return value == constant;
    }
}
