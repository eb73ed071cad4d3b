package store;

/** The local store as the garbage collector sees it: its persistence. */
public final class LocalCache {
    public Object persistence;
}
