package persistence;

/** The disk cache provider: the persistence lives in the app's SQLite database file of this instance. */
public final class DiskProvider extends com.google.android.gms.internal.firebase_auth_api.MemoryProvider {
    public DiskProvider(firestore.api.InstanceSettings settings) {
        super(settings);
    }

    @Override
    public Persistence open(android.content.Context context, model.DatabaseId databaseId, String persistenceKey) {
        String name = local.SqlitePersistence.databaseName(persistenceKey, databaseId);
        return new Persistence(context.openOrCreateDatabase(name, android.content.Context.MODE_PRIVATE, null));
    }
}
