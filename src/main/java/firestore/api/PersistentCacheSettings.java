package firestore.api;

/** Selects the persistent (disk) cache with its size limit in bytes (-1 = unlimited). */
public final class PersistentCacheSettings extends CacheSettings {
    public final long sizeBytes;

    public PersistentCacheSettings(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }
}
