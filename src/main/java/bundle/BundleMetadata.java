package bundle;

/** A bundle's header: its id, create time and the totals of documents and bytes. */
public final class BundleMetadata implements BundleElement, java.io.Serializable {
    public final String id;
    public final i6.n_2 createTime;
    public final int totalDocuments;
    public final long totalBytes;

    public BundleMetadata(String id, i6.n_2 createTime, int totalDocuments, long totalBytes) {
        this.id = id;
        this.createTime = createTime;
        this.totalDocuments = totalDocuments;
        this.totalBytes = totalBytes;
    }
}
