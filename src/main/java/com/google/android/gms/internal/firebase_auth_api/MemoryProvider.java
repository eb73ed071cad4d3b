package com.google.android.gms.internal.firebase_auth_api;

/** The memory cache provider: the persistence lives in an in-memory SQLite database. */
public class MemoryProvider {
    public final firestore.api.InstanceSettings settings;

    public MemoryProvider(firestore.api.InstanceSettings settings) {
        this.settings = settings;
    }

    public persistence.Persistence open(android.content.Context context, model.DatabaseId databaseId, String persistenceKey) {
        return new persistence.Persistence(android.database.sqlite.SQLiteDatabase.create(null));
    }
}
