package app;

import android.content.Context;

import java.util.HashMap;

/** An initialized app, registered by name ("[DEFAULT]" when none); its database component is built on first use. */
public final class AppInstance implements components.InstanceContainer {
    private static final HashMap<String, AppInstance> apps = new HashMap<>();

    public final String name;
    public final AppOptions options;
    public final Context context;
    /** The auth provider of the app's sign-in service (w5.AuthProvider): its user is the clients' user. */
    public final q6.DeferredProvider auth = new q6.DeferredProvider();
    private boolean deleted;
    private Object firestore;

    private AppInstance(Context context, AppOptions options, String name) {
        this.context = context;
        this.options = options;
        this.name = name;
        auth.value = new w5.AuthProvider();
    }

    public static AppInstance initializeApp(Context context, AppOptions options, String name) {
        synchronized (apps) {
            String key = name == null ? "[DEFAULT]" : name;
            if (apps.containsKey(key)) {
                throw new IllegalStateException("An app named " + key + " already exists");
            }
            apps.put(key, new AppInstance(context, options, key));
            return apps.get(key);
        }
    }

    public static AppInstance getInstance(String name) {
        synchronized (apps) {
            if (!apps.containsKey(name)) {
                throw new IllegalStateException("No app named " + name);
            }
            return apps.get(name);
        }
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("The app was deleted");
        }
    }

    @Override
    public Object get(Class type) {
        return type == Context.class ? context : this;
    }

    /** The database component (FirestoreRegistrar), made through the component factory. */
    public synchronized Object firestoreComponent() {
        if (firestore == null) {
            firestore = new app.support.ThrowHelper(0).create(this);
        }
        return firestore;
    }

    /** Removes the app from the registry and terminates its databases. */
    public void delete() {
        synchronized (apps) {
            if (deleted) {
                return;
            }
            deleted = true;
            apps.remove(name);
        }
        if (firestore != null) {
            ((com.google.firebase.firestore.FirestoreRegistrar) firestore).onDeleted();
        }
    }
}
