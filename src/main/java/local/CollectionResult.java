package local;

/** What a garbage collection run removed. */
public final class CollectionResult {
    public final int documentsRemoved;

    public CollectionResult(int documentsRemoved) {
        this.documentsRemoved = documentsRemoved;
    }
}
