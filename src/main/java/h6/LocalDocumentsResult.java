package h6;

/** Documents read for a backfill pass and the largest batch id of the overlays applied to them. */
public final class LocalDocumentsResult {
    public final int largestBatchId;
    public final z5.ImmutableSortedMap documents;

    private LocalDocumentsResult(int largestBatchId, z5.ImmutableSortedMap documents) {
        this.largestBatchId = largestBatchId;
        this.documents = documents;
    }

    public static LocalDocumentsResult of(int largestBatchId, Object documents) {
        return new LocalDocumentsResult(largestBatchId, (z5.ImmutableSortedMap) documents);
    }
}
