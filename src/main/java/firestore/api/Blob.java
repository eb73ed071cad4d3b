/*
 * Wraps a ByteString as a comparable value. Ordering uses util.Util.compareByteStrings, and
 * equality and hash follow the wrapped bytes.
 */
package firestore.api;

import com.google.protobuf.ByteString;

public final class Blob implements Comparable {
    public final ByteString bytes;

    public Blob(final ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public final int compareTo(Object o) {
        // The argument is cast without a check, so a non-Blob argument throws ClassCastException.
        return util.Util.compareByteStrings(bytes, ((Blob) o).bytes);
    }

    @Override
    public final boolean equals(final Object o) {
        // Only another Blob with equal bytes is equal; instanceof rejects null.
        if (o instanceof Blob) {
            if (bytes.equals(((Blob) o).bytes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return bytes.hashCode();
    }

    @Override
    public final String toString() {
        return "Blob { bytes=" + util.Util.toDebugString(this.bytes) + " }";
    }
}
