/*
 * Holds a moment as whole seconds plus a nanosecond part and converts to and from Date at
 * millisecond precision. Ordering is by seconds, then nanoseconds, and equals and hashCode follow
 * that order.
 */
package firebase.time;

import java.util.Date;

/** A point in time as seconds and nanoseconds since the epoch. */
public final class Timestamp implements Comparable, java.io.Serializable {
    public final long seconds;
    public final int nanoseconds;

    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        // floorDiv and floorMod keep nanoseconds non-negative for dates before the epoch: -1 ms
        // becomes seconds -1, nanoseconds 999000000.
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public Date toDate() {
        // Nanoseconds below one millisecond are truncated; seconds -1 with 999000000 gives -1 ms.
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public int compareTo(Object o) {
        Timestamp t = (Timestamp) o;
        return seconds != t.seconds ? Long.compare(seconds, t.seconds) : Integer.compare(nanoseconds, t.nanoseconds);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
