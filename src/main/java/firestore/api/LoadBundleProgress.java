/*
 * Holds the immutable counters of a bundle load at one moment: documents and bytes loaded against
 * their totals, the failure if any, and the state code. LoadBundleTask.fail builds a state-1
 * instance that keeps the last counts.
 */
package firestore.api;

/** A progress snapshot of a bundle load; state 1 = error, 2 = running, 3 = success. */
public final class LoadBundleProgress {
    public final int documentsLoaded;
    public final int totalDocuments;
    public final long bytesLoaded;
    public final long totalBytes;
    public final Exception exception;
    public final int state;

    public LoadBundleProgress(int documentsLoaded, int totalDocuments, long bytesLoaded, long totalBytes, Exception exception, int state) {
        this.documentsLoaded = documentsLoaded;
        this.totalDocuments = totalDocuments;
        this.bytesLoaded = bytesLoaded;
        this.totalBytes = totalBytes;
        this.exception = exception;
        this.state = state;
    }
}
