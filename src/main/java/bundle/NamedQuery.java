package bundle;

/** A query saved in a bundle under a name, with the time its results were read. */
public final class NamedQuery implements BundleElement, java.io.Serializable {
    public final String name;
    public final BundledQuery bundledQuery;
    public final i6.n_2 readTime;

    public NamedQuery(String name, BundledQuery bundledQuery, i6.n_2 readTime) {
        this.name = name;
        this.bundledQuery = bundledQuery;
        this.readTime = readTime;
    }
}
