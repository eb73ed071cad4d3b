package firestore.api;

/** Cache configuration; a plain instance selects the memory cache. */
public class CacheSettings {
}
