/*
 * Joins three strings into a StringBuilder that the caller can keep appending to.
 */
package app.dispatch;

/** String concatenation helper. */
public final class ConcatUtil {
    private ConcatUtil() {}

    public static StringBuilder builderOf(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
