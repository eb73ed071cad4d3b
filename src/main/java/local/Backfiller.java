package local;

/**
 * The index backfiller: writes index entries for up to a (50) changed documents per run inside
 * persistence's "Backfill Indexes" transaction (MultiCallback kind 23); d and e give the current
 * user's index manager and local-documents view.
 */
public final class Backfiller {
    public int a;
    public Object d;
    public Object e;
    public Object persistence;
}
