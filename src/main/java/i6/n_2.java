package i6;

import firebase.time.Timestamp;

/** A snapshot version: the time a document was written or read on the backend. */
public final class n_2 implements Comparable, java.io.Serializable {
    /** No version: documents known to be missing before any read. */
    public static final n_2 b = new n_2(new Timestamp(0, 0));

    public final Timestamp timestamp;

    public n_2(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(Object o) {
        return timestamp.compareTo(((n_2) o).timestamp);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof n_2 && timestamp.equals(((n_2) o).timestamp);
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }

    @Override
    public String toString() {
        return "SnapshotVersion(" + timestamp + ")";
    }
}
