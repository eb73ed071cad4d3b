package local;

/**
 * The index backfiller: writes index entries for up to maxDocuments (50) changed documents per
 * run inside persistence's "Backfill Indexes" transaction (MultiCallback kind 23); the two
 * sources give the current user's index manager and local-documents view.
 */
public final class Backfiller {
    public int maxDocuments;
    public Object indexManagerSource;
    public Object documentsViewSource;
    public Object persistence;
}
