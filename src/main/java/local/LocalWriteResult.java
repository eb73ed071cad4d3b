package local;

/** The batch id of a local write and the new local views of the documents it touched. */
public final class LocalWriteResult {
    public final int batchId;
    public final java.util.Map changes;

    public LocalWriteResult(int batchId, java.util.Map changes) {
        this.batchId = batchId;
        this.changes = changes;
    }
}
