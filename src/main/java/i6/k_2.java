package i6;

/** A document as the cache and lookups see it: key, version, existence state and local writes. */
public abstract class k_2 implements java.io.Serializable {
    public h_2 a;
    public n_2 c;
    /** 0 = not known (invalid), 1 = found, 2 = known missing. */
    public int state;
    public boolean local;
    /** When the document was written into the cache (only grows); the backfill's offset follows it. */
    public n_2 readTime = n_2.b;

    /** Has local writes not yet acknowledged. */
    public boolean c() {
        return local;
    }

    public boolean d() {
        return state == 1;
    }

    public boolean e() {
        return state == 2;
    }

    /** A placeholder for a key with nothing known about it. */
    public static k_2 h(h_2 key) {
        return new model.Document((model.DocumentKey) key, 0, n_2.b, null);
    }
}
