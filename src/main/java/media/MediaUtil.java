package media;

import android.os.Build;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Static media helpers. */
public final class MediaUtil {
    /** The device, for logs. */
    public static final String description = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private MediaUtil() {
    }

    /** value * multiplier / divisor, rounded with mode; the product may exceed a long. */
    public static long scale(long value, long multiplier, long divisor, RoundingMode mode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier)).divide(BigDecimal.valueOf(divisor), 0, mode).longValueExact();
    }
}
