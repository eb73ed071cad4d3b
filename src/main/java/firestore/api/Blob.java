package firestore.api;

import com.google.protobuf.ByteString;

/**
 * Ordered, compared and hashed only by the wrapped bytes.
 */
public final class Blob implements Comparable {
    public final ByteString bytes;

    public Blob(final ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public final int compareTo(Object o) {
        // An argument that is not a Blob throws ClassCastException.
        o = ((Blob) o).bytes;
        return util.Util.compareByteStrings(bytes, (ByteString) o);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof Blob) {
            final ByteString bytes = ((Blob) o).bytes;
            if (this.bytes.equals(bytes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals, which compares only the bytes.
        return bytes.hashCode();
    }

    @Override
    public final String toString() {
        return "Blob { bytes=" + util.Util.toDebugString(this.bytes) + " }";
    }
}
