package firestore.api;

/** Settings of one database instance; explicit cache settings win over persistenceEnabled. */
public final class InstanceSettings {
    public String host = "firestore.googleapis.com";
    public boolean sslEnabled = true;
    public boolean persistenceEnabled = true;
    public long cacheSizeBytes = 104857600L;
    public CacheSettings cacheSettings;
}
