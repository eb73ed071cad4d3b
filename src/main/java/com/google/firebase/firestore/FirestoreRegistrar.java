package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;

/** The database component of one app: its instances by database name. */
public final class FirestoreRegistrar {
    private final app.AppInstance app;
    private final HashMap<String, FirebaseFirestore> instances = new HashMap<>();

    private FirestoreRegistrar(app.AppInstance app) {
        this.app = app;
    }

    /** Builds the component from the app's container. */
    public static Object a(components.InstanceContainer container) {
        return new FirestoreRegistrar((app.AppInstance) container.get(app.AppInstance.class));
    }

    public synchronized FirebaseFirestore get(String database) {
        return instances.computeIfAbsent(database, db -> new FirebaseFirestore(app, db, this));
    }

    synchronized void remove(String database) {
        instances.remove(database);
    }

    public synchronized ArrayList<FirebaseFirestore> all() {
        return new ArrayList<>(instances.values());
    }

    /** The app was deleted: every instance terminates. */
    public void onDeleted() {
        for (FirebaseFirestore db : all()) {
            db.terminate();
        }
    }
}
