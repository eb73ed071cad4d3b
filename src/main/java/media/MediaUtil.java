package media;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Static media helpers. */
public final class MediaUtil {
    private MediaUtil() {
    }

    /** value * multiplier / divisor, rounded with mode; the product may exceed a long. */
    public static long scale(long value, long multiplier, long divisor, RoundingMode mode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier)).divide(BigDecimal.valueOf(divisor), 0, mode).longValueExact();
    }
}
