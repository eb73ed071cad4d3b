package i6;

/** An index offset: read time, last document key and largest batch id, ordered in that sequence. */
public final class b_2 implements java.io.Serializable {
    public final n_2 a;
    public final h_2 b;
    public final int c;

    public b_2(n_2 readVersion, h_2 key, int largestBatchId) {
        a = readVersion;
        b = key;
        c = largestBatchId;
    }

    public static b_2 b(k_2 doc) {
        return new b_2(doc.readTime, doc.a, -1);
    }

    public int a(b_2 other) {
        int cmp = a.compareTo(other.a);
        if (cmp == 0) {
            cmp = b == null ? (other.b == null ? 0 : -1) : other.b == null ? 1 : ((model.DocumentKey) b).compareTo(other.b);
        }
        return cmp != 0 ? cmp : Integer.compare(c, other.c);
    }

    @Override
    public String toString() {
        return "IndexOffset{" + a + ", " + b + ", " + c + "}";
    }
}
