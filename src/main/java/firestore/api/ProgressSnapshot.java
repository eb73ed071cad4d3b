/*
 * Carries one progress report without change. ProgressRelay fills it from a LoadBundleProgress,
 * mapping state 1 to error, 2 to running and any other state to success.
 */
package firestore.api;

/** One load-bundle progress report as the Dart side receives it. */
public class ProgressSnapshot {
    public final int documentsLoaded;
    public final int totalDocuments;
    public final long bytesLoaded;
    public final long totalBytes;
    public final String taskState;

    public ProgressSnapshot(int documentsLoaded, int totalDocuments, long bytesLoaded, long totalBytes, String taskState) {
        this.documentsLoaded = documentsLoaded;
        this.totalDocuments = totalDocuments;
        this.bytesLoaded = bytesLoaded;
        this.totalBytes = totalBytes;
        this.taskState = taskState;
    }
}
