package plugin.firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

/** Resolves the Firestore instance a plugin request names. */
public final class FirestorePlugin {
    /** The plugin's instances by "appName/database": the map plugin.FirestorePlugin clears. */
    public static final HashMap registry = plugin.FirestorePlugin.instanceCache;

    /**
     * The cached instance unless it was terminated, else the app's instance for the database,
     * which first gets the request's settings and is then cached.
     */
    public static FirebaseFirestore getFirestore(InstanceRequest request) {
        String database = request.databaseURL == null ? "(default)" : request.databaseURL;
        String key = request.appName + "/" + database;
        synchronized (registry) {
            FirebaseFirestore firestore = (FirebaseFirestore) registry.get(key);
            if (firestore == null || firestore.queue.isShuttingDown()) {
                firestore = FirebaseFirestore.getInstance(app.AppInstance.getInstance(request.appName), database);
                firestore.api.InstanceSettings settings = firestore.j;
                if (request.persistenceEnabled != null) {
                    settings.persistenceEnabled = request.persistenceEnabled;
                }
                if (request.host != null) {
                    settings.host = request.host;
                }
                if (request.sslEnabled != null) {
                    settings.sslEnabled = request.sslEnabled;
                }
                if (request.cacheSizeBytes != null) {
                    settings.cacheSizeBytes = request.cacheSizeBytes;
                }
                registry.put(key, firestore);
            }
            return firestore;
        }
    }
}
