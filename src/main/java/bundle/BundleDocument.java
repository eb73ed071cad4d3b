package bundle;

/** A document of a bundle: its metadata element (document null) or its contents (document set). */
public final class BundleDocument implements BundleElement {
    public final model.DocumentKey key;
    public final i6.n_2 readTime;
    public final boolean exists;
    public final model.Document document;

    public BundleDocument(model.DocumentKey key, i6.n_2 readTime, boolean exists, model.Document document) {
        this.key = key;
        this.readTime = readTime;
        this.exists = exists;
        this.document = document;
    }
}
