/*
 * Builds the client's persistence, local store, remote store and sync engine in one task on its
 * async queue, then serves each public call by putting work on that queue and returning a Task or
 * handing results to a passed-in object. Every public method except terminate first checks that
 * the queue is not shutting down and throws IllegalStateException if it is. Most calls complete a
 * TaskCompletionSource from inside the queued work. terminate() shuts the queue down after
 * stopping the network, the scheduled timers and the persistence.
 */
package core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;

import firestore.api.ErrorCode;
import firestore.api.FirestoreException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The client core. It builds its components on its async queue and runs all work there; public
 * calls enqueue and return Tasks.
 */
public final class FirestoreClient {
    public final util.AsyncQueue asyncQueue;
    public final EventManager eventManager = new EventManager();
    public StoreEngine syncEngine;
    public StoreEngine localStore;
    public playback.RemoteStore remoteStore;
    public persistence.Persistence persistence;
    /** The app's signed-in user; a change is handled by TaskDispatcher 15 on the queue. */
    public final d6.TokenSource tokenSource = new d6.TokenSource();
    private final FirebaseFirestore firestore;
    private app.dispatch.GcScheduler gc;
    private sched.TaskHolder backfill;

    public FirestoreClient(FirebaseFirestore firestore, util.AsyncQueue queue, com.google.android.gms.internal.firebase_auth_api.MemoryProvider provider) {
        this.firestore = firestore;
        this.asyncQueue = queue;
        // Construction is deferred to the queue, so fields such as localStore and remoteStore stay
        // null until this task has run.
        queue.enqueueAndForget(() -> initialize(provider));
    }

    /** Disk caches also get garbage collection (unless unlimited) and index backfill. */
    private void initialize(com.google.android.gms.internal.firebase_auth_api.MemoryProvider provider) {
        persistence = provider.open(firestore.b, firestore.c, firestore.d);
        // Later user changes are posted back to the queue as TaskDispatcher 15, so they are
        // handled on the same queue as other client work.
        new app.callbacks2.MultiCallback(tokenSource, 13).a(firestore.g.auth);
        tokenSource.changeListener = user -> asyncQueue.enqueueAndForget(new firestore.api.TaskDispatcher(15, this, user));
        // The local store starts on whatever uid the token source holds at this moment.
        auth.User user = new auth.User(tokenSource.uid);
        localStore = StoreEngine.localStore(persistence, user);
        // The remote store and the sync engine refer to each other: the remote store is built
        // first and gets its syncEngine once that exists, before the network is enabled.
        remoteStore = new playback.RemoteStore(localStore, new remote.Datastore(firestore.c, firestore.j.host, asyncQueue), asyncQueue);
        syncEngine = StoreEngine.syncEngine(localStore, remoteStore, user, eventManager);
        remoteStore.syncEngine = syncEngine;
        remoteStore.enableNetwork();
        if (provider instanceof persistence.DiskProvider) {
            firestore.api.CacheSettings cache = provider.settings.cacheSettings;
            // A PersistentCacheSettings size takes precedence over cacheSizeBytes; for example, a
            // persistent size of 104857600 schedules garbage collection, while -1 means unlimited
            // and skips it.
            long size = cache instanceof firestore.api.PersistentCacheSettings ? ((firestore.api.PersistentCacheSettings) cache).sizeBytes : provider.settings.cacheSizeBytes;
            if (size != -1L) {
                gc = new app.dispatch.GcScheduler();
                store.LocalCache localCache = new store.LocalCache();
                localCache.persistence = persistence;
                gc.localCache = localCache;
                gc.collector = new local.Collector(size);
                gc.queue = asyncQueue;
                // The first collection is due after 60000 ms, and DispatchRunnable 14 does the
                // work on the queue.
                gc.task = asyncQueue.schedule(util.TimerId.GARBAGE_COLLECTION, 60000L, new app.dispatch.DispatchRunnable(gc, 14));
            }
            local.Backfiller backfiller = new local.Backfiller();
            // The backfiller's document cap is 50, and both of its sources are the same
            // LocalStoreHolder around the local store.
            backfiller.maxDocuments = 50;
            backfiller.indexManagerSource = backfiller.documentsViewSource = new h6.LocalStoreHolder(localStore);
            backfiller.persistence = persistence;
            backfill = new sched.TaskHolder();
            backfill.first = asyncQueue;
            backfill.second = backfiller;
            // The first backfill is due after 15000 ms; unlike garbage collection, it is scheduled
            // for every disk cache regardless of size.
            backfill.task = asyncQueue.schedule(util.TimerId.INDEX_BACKFILL, 15000L, new app.dispatch.DispatchRunnable(backfill, 13));
        }
    }

    public void verifyNotTerminated() {
        // Because this check runs before anything is enqueued, calls made after terminate() fail
        // synchronously instead of returning a failed Task.
        if (asyncQueue.isShuttingDown()) {
            throw new IllegalStateException("The client was terminated");
        }
    }

    /** Runs work on the queue: a FirestoreTask of the type completing source, or a Callable whose value completes it. */
    private Task enqueue(Object work, Object argument, int type) {
        verifyNotTerminated();
        TaskCompletionSource source = new TaskCompletionSource();
        // A non-negative type builds a FirestoreTask that receives the client, the argument and
        // the source and completes the source itself (write passes 4, getNamedQuery 5). Type -1
        // runs the Callable and maps its value or exception onto the source.
        asyncQueue.enqueueAndForget(type >= 0 ? new app.firestore.tasks.FirestoreTask(this, argument, source, type) : () -> {
            try {
                source.setResult(((Callable) work).call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Writes locally at once; the task completes when the backend acknowledges (FirestoreTask 4). */
    public Task write(List mutations) {
        return enqueue(null, mutations, 4);
    }

    public Task transaction(firestore.api.TransactionOptions options, firestore.api.TransactionFunction function) {
        verifyNotTerminated();
        // Returns the Task from the queue's callTask directly; CallableTask 1 carries the options
        // and the user's function.
        return asyncQueue.callTask(new firestore.api.CallableTask(this, options, function, 1));
    }

    /** The responses of an ExecutePipeline call (FirestoreTask 3). */
    public Task executePipeline(firestore.proto.PipelineRequest request) {
        verifyNotTerminated();
        // The pending result holds the completion source that FirestoreTask 3 completes with the
        // responses.
        firestore.shared.PendingResult pending = new firestore.shared.PendingResult();
        asyncQueue.enqueueAndForget(new app.firestore.tasks.FirestoreTask(this, request, pending, 3));
        return ((TaskCompletionSource) pending.completion).getTask();
    }

    public Task waitForPendingWrites() {
        verifyNotTerminated();
        TaskCompletionSource source = new TaskCompletionSource();
        asyncQueue.enqueueAndForget(new firestore.api.TaskDispatcher(14, this, source));
        return source.getTask();
    }

    /** Found gives the document, known missing gives null, unknown fails UNAVAILABLE. */
    public Task getDocumentFromLocalCache(model.DocumentKey key) {
        return enqueue((Callable) () -> {
            model.Document doc = localStore.readDocument(key);
            // A state of 0 is the unknown case and fails with UNAVAILABLE; otherwise a document
            // for which d() holds is returned, and any other yields null.
            if (doc.state == 0) {
                throw new FirestoreException("The document is not in the cache", ErrorCode.UNAVAILABLE);
            }
            return doc.d() ? doc : null;
        }, null, -1);
    }

    public Task getDocumentsFromLocalCache(Query query) {
        return enqueue((Callable) () -> new ViewSnapshot(query, localStore.executeQuery(query), true), null, -1);
    }

    /** Reads documents from the backend; UNAVAILABLE while the network is disabled. */
    public Task lookup(List keys) {
        // Two steps: the flag is read on the queue, then either the datastore lookup or an
        // UNAVAILABLE failure is chained on util.Util.DIRECT.
        return enqueue((Callable) () -> remoteStore.networkEnabled, null, -1).continueWithTask(util.Util.DIRECT, t -> (Boolean) t.getResult()
                ? ((remote.Datastore) remoteStore.datastore).lookup(keys)
                : com.google.android.gms.tasks.Tasks.forException(new FirestoreException("The client is offline", ErrorCode.UNAVAILABLE)));
    }

    /** The named query of a loaded bundle, or null (FirestoreTask 5). */
    public Task getNamedQuery(String name) {
        return enqueue(null, name, 5);
    }

    public void loadBundle(bundle.BundleReader reader, firestore.api.LoadBundleTask task) {
        verifyNotTerminated();
        // No Task is returned here; the LoadBundleTask goes into FirestoreTask 6 in the place of a
        // completion source.
        asyncQueue.enqueueAndForget(new app.firestore.tasks.FirestoreTask(this, reader, task, 6));
    }

    public Task configureFieldIndexes(ArrayList indexes) {
        verifyNotTerminated();
        return asyncQueue.enqueue(new firestore.api.TaskDispatcher(16, this, indexes));
    }

    public void setIndexAutoCreationEnabled(boolean enabled) {
        verifyNotTerminated();
        // This only sets the index manager's flag; executeQuery reads it later to decide whether
        // to auto-index a filtered query.
        asyncQueue.enqueueAndForget(() -> localStore.indexManager.autoCreate = enabled);
    }

    public void addSnapshotsInSyncListener(AsyncEventListener listener) {
        verifyNotTerminated();
        asyncQueue.enqueueAndForget(new firestore.api.TaskDispatcher(18, this, listener));
    }

    /** Stops the network, the timers and the persistence; later calls are refused. */
    public Task terminate() {
        // gc and backfill are null for non-disk caches, and gc also when the size is -1, which is
        // why both are checked; persistence shuts down last.
        return asyncQueue.shutdown(() -> {
            remoteStore.shutdown();
            if (gc != null) {
                ((sched.TaskHolder) gc.task).stop();
            }
            if (backfill != null) {
                backfill.stop();
            }
            persistence.shutdown();
        });
    }
}
