/*
 * Represents one database of an app and is the entry point for references, index setup,
 * transactions, bundles and persistence control. Most operations go through client(), which has
 * the client provider configure its client on first use; building a path also triggers that
 * configuration. Terminating drops the instance from its registrar and shuts the client down,
 * while clearPersistence goes through the async queue, which still accepts it after shutdown.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import firestore.api.DocumentReference;
import firestore.api.FirestoreException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One database of one app: b context, c database id, d persistence key, g app, h user-data reader,
 * j settings (set before first use), k client provider, m persistent-cache index manager.
 */
public final class FirebaseFirestore {
    public final android.content.Context b;
    public final model.DatabaseId c;
    public final String d;
    public final app.AppInstance g;
    public final core.UserDataReader h;
    public firestore.api.InstanceSettings j = new firestore.api.InstanceSettings();
    public final firestore.client.ClientProvider k = new firestore.client.ClientProvider(this);
    public firestore.support.TaggedHolder m;
    public final util.AsyncQueue queue = new util.AsyncQueue();
    private final FirestoreRegistrar registrar;

    FirebaseFirestore(app.AppInstance app, String database, FirestoreRegistrar registrar) {
        g = app;
        b = app.context;
        // The database id pairs the app's project id with the database name, and the app name
        // becomes the persistence key.
        c = new model.DatabaseId(app.options.projectId, database);
        d = app.name;
        h = new core.UserDataReader(c);
        this.registrar = registrar;
    }

    /** One instance per app and database (null = "(default)"). */
    public static FirebaseFirestore getInstance(app.AppInstance app, String database) {
        // A deleted app is rejected before the registrar is asked for the instance.
        app.checkNotDeleted();
        return ((FirestoreRegistrar) app.firestoreComponent()).get(database == null ? "(default)" : database);
    }

    public core.FirestoreClient client() {
        // Configures the client if that is not yet done, so k.client is set when it is read here.
        k.ensureClientConfigured();
        return k.client;
    }

    public DocumentReference d(String path) {
        model.ResourcePath p = path(path, 0);
        return new DocumentReference(new model.DocumentKey(p), this);
    }

    public firestore.api.CollectionReference b(String path) {
        return new firestore.api.CollectionReference(core.Query.atPath(path(path, 1)), this);
    }

    private model.ResourcePath path(String path, int parity) {
        checks.Guard.checkNotNull(path, "path must not be null");
        k.ensureClientConfigured();
        model.ResourcePath p = model.ResourcePath.fromString(path);
        // Documents need an even segment count and collections an odd one, and an empty path is
        // rejected. For example, "rooms/a" has 2 segments and passes with parity 0, while "rooms"
        // has 1 and passes with parity 1.
        if (p.length() % 2 != parity || p.length() == 0) {
            throw new IllegalArgumentException("Invalid " + (parity == 0 ? "document" : "collection") + " reference. " + path + " has " + p.length() + " segments");
        }
        return p;
    }

    /** Rejects a reference of another instance. */
    public void k(DocumentReference ref) {
        checks.Guard.checkNotNull(ref, "reference must not be null");
        // References are compared by identity, so a reference from a second instance of the same
        // database is rejected as well.
        if (ref.firestore != this) {
            throw new IllegalArgumentException("The reference belongs to another database instance");
        }
    }

    /** Sets the field indexes from index configuration JSON: {"indexes": [{collectionGroup, fields: [{fieldPath, order|arrayConfig}]}]}. */
    public Task i(String json) {
        ArrayList indexes = new ArrayList();
        try {
            JSONArray list = new JSONObject(json).optJSONArray("indexes");
            for (int n = 0; list != null && n < list.length(); n++) {
                JSONArray fields = list.getJSONObject(n).getJSONArray("fields");
                // Each index becomes one string of the form "group|path:order,path:order". Group
                // rooms with fields a ASCENDING and b arrayConfig CONTAINS gives
                // "rooms|a:ASCENDING,b:CONTAINS"; a field with neither key ends in an empty value.
                StringBuilder spec = new StringBuilder(list.getJSONObject(n).getString("collectionGroup"));
                for (int f = 0; f < fields.length(); f++) {
                    JSONObject field = fields.getJSONObject(f);
                    spec.append(f == 0 ? '|' : ',').append(field.getString("fieldPath")).append(':').append(field.optString("order", field.optString("arrayConfig")));
                }
                indexes.add(spec.toString());
            }
        } catch (JSONException e) {
            // Malformed JSON is thrown at once instead of failing the returned Task; a missing
            // indexes array sends an empty list.
            throw new IllegalArgumentException("Invalid index configuration", e);
        }
        return client().configureFieldIndexes(indexes);
    }

    public Task waitForPendingWrites() {
        return client().waitForPendingWrites();
    }

    public Task runTransaction(firestore.api.TransactionOptions options, firestore.api.TransactionFunction function) {
        return client().transaction(options, function);
    }

    public firestore.api.LoadBundleTask loadBundle(java.io.InputStream input) {
        firestore.api.LoadBundleTask task = new firestore.api.LoadBundleTask();
        client().loadBundle(new bundle.BundleReader(input), task);
        return task;
    }

    /** The named query of a loaded bundle as a Query, or null. */
    public Task getNamedQuery(String name) {
        // A failed lookup rethrows from getResult inside the continuation, which fails the
        // returned Task; a null result stays null.
        return client().getNamedQuery(name).continueWith(util.Util.DIRECT, t -> t.getResult() == null ? null : new firestore.api.Query((core.Query) t.getResult(), this));
    }

    public firestore.api.ListenerRegistration addSnapshotsInSyncListener(java.util.concurrent.Executor executor, firestore.api.EventListener listener) {
        core.AsyncEventListener wrapped = new core.AsyncEventListener(executor, listener);
        client().addSnapshotsInSyncListener(wrapped);
        // The registration pairs the same wrapper with the client that client() just configured.
        return new firestore.api.ListenerRegistration(wrapped, k.client);
    }

    /** Releases the instance; a later getInstance makes a new one. */
    public Task terminate() {
        // Removal comes first, so the next getInstance no longer finds this instance even while
        // k.terminate is still running.
        registrar.remove(c.database);
        return k.terminate();
    }

    /** Deletes the persisted data, only while no client runs (TaskDispatcher 0). */
    public Task clearPersistence() {
        TaskCompletionSource source = new TaskCompletionSource();
        // Queued even after shutdown, so it still runs after terminate. It fails while a client
        // exists and the queue is not shutting down; otherwise TaskDispatcher kind 0 runs with
        // source.
        queue.enqueueEvenAfterShutdown(() -> {
            if (k.client != null && !queue.isShuttingDown()) {
                source.setException(new FirestoreException("Terminate the instance before clearing its persistence", firestore.api.ErrorCode.FAILED_PRECONDITION));
            } else {
                new firestore.api.TaskDispatcher(0, this, source).run();
            }
        });
        return source.getTask();
    }
}
