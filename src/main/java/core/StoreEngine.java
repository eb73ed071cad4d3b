package core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.MutationQueue;
import mutation.MutationBatch;
import persistence.Persistence;

/**
 * Two roles. The sync engine: store = the local store, attached = the current auth.User, the
 * remote store, the callbacks of writes waiting for the backend, and the event manager (callback).
 * The local store: store = the persistence, attached = the bundle cache, the current user's
 * mutation queue, index manager and local-documents view.
 */
public final class StoreEngine {
    public Object store;
    public Object attached;
    public Object remoteStore;
    /** User -> (batch id -> TaskCompletionSource of the write). */
    public Object mutationUserCallbacks = new HashMap();
    /** Batch id -> TaskCompletionSources waiting for all writes up to that batch. */
    public Object pendingWriteCallbacks = new HashMap();
    public EventManager callback;
    public Object mutationQueue;
    public Object targetCache;
    public a1.LocalDocumentsView localDocuments;
    public firestore.shared.IdCounter targetIdCounter;
    public h6.IndexManager indexManager;

    public static StoreEngine localStore(Persistence persistence, auth.User user) {
        StoreEngine local = new StoreEngine();
        local.store = persistence;
        local.attached = persistence.bundleCache;
        local.targetCache = persistence.targetCache;
        local.targetIdCounter = new firestore.shared.IdCounter(persistence.targetCache.highestTargetId() + 2);
        local.switchUser(user);
        persistence.runTransaction("Start IndexManager", new local.StartupTask(local, 0));
        persistence.runTransaction("Start MutationQueue", new local.StartupTask(local, 1));
        return local;
    }

    public static StoreEngine syncEngine(StoreEngine localStore, playback.RemoteStore remoteStore, auth.User user, EventManager events) {
        StoreEngine sync = new StoreEngine();
        sync.store = localStore;
        sync.remoteStore = remoteStore;
        sync.attached = user;
        sync.callback = events;
        return sync;
    }

    // --- local store ---

    /** Switches to the user's mutation queue, overlays, index manager and documents view. */
    public void switchUser(auth.User user) {
        Persistence p = (Persistence) store;
        indexManager = p.indexFor(user);
        mutationQueue = p.queueFor(user, indexManager);
        localDocuments = new a1.LocalDocumentsView(p.serializer, (MutationQueue) mutationQueue, p.overlaysFor(user), indexManager);
    }

    private Object inTransaction(String label, o6.Supplier body) {
        return ((Persistence) store).callInTransaction(label, body);
    }

    /** Recomputes the overlays of the keys and returns their local views. */
    public Map refreshOverlays(Collection keys) {
        localDocuments.recalculateAndSaveOverlays(((Persistence) store).serializer.read(keys));
        return localDocuments.documents(keys);
    }

    public MutationBatch nextMutationBatch(int afterBatchId) {
        return (MutationBatch) inTransaction("Next batch", () -> ((MutationQueue) mutationQueue).nextMutationBatchAfterBatchId(afterBatchId));
    }

    /** Applies an acknowledged batch to the cached documents at the commit version and drops it from the queue. */
    public Map acknowledgeBatch(MutationBatch batch, i6.n_2 commitVersion) {
        return (Map) inTransaction("Acknowledge batch", () -> {
            local.DocumentReader remote = ((Persistence) store).serializer;
            for (Object m : batch.mutations) {
                model.Document doc = ((mutation.Mutation) m).applyTo(remote.get(((mutation.Mutation) m).key), commitVersion, false);
                if (doc.state != 0) {
                    remote.add(doc);
                }
            }
            ((MutationQueue) mutationQueue).removeMutationBatch(batch);
            return refreshOverlays(batch.keys());
        });
    }

    public Map rejectBatch(int batchId) {
        return (Map) inTransaction("Reject batch", () -> {
            MutationBatch batch = ((MutationQueue) mutationQueue).lookupMutationBatch(batchId);
            ((MutationQueue) mutationQueue).removeMutationBatch(batch);
            // Stored again with a new read time, so the next index backfill sees the change.
            local.DocumentReader remote = ((Persistence) store).serializer;
            for (Object key : batch.keys()) {
                remote.add(remote.get((model.DocumentKey) key));
            }
            return refreshOverlays(batch.keys());
        });
    }

    public model.Document readDocument(model.DocumentKey key) {
        return (model.Document) inTransaction("Read document", () -> localDocuments.documents(List.of(key)).get(key));
    }

    /** The local views matching the query; with index auto-creation on, its filtered fields get an index. */
    public List executeQuery(Query query) {
        return (List) inTransaction("Execute query", () -> {
            if (indexManager.autoCreate && !query.filters.isEmpty()) {
                indexManager.autoIndex(query);
            }
            return query.run(localDocuments.documentsIn(query.collectionGroup == null ? query.path.canonicalString() : null, query.collectionGroup));
        });
    }

    /** Caches bundled documents newer than the cached ones and returns the local views. */
    public Map applyBundledDocuments(Map documents) {
        local.DocumentReader remote = ((Persistence) store).serializer;
        for (Object o : documents.values()) {
            model.Document doc = (model.Document) o;
            model.Document cached = remote.get(doc.key);
            if (cached.state == 0 || doc.version.compareTo(cached.version) > 0) {
                remote.add(doc);
            }
        }
        return refreshOverlays(documents.keySet());
    }

    // --- sync engine ---

    public void assertCallback(String method) {
        base.Assertions.hardAssert(method + " called before the event manager was set", callback != null);
    }

    /** Tells the event manager about changed local views. */
    public void emitSnapshots(Object changes, Object remoteEvent) {
        if (changes != null && !((Map) changes).isEmpty()) {
            callback.raiseSnapshotsInSync();
        }
    }

    /** A batch the backend applied (error null) or rejected: update the cache, then complete the waiting tasks. */
    public void handleWriteResult(int batchId, MutationBatch batch, i6.n_2 commitVersion, Exception error) {
        Map changes = batch != null ? ((StoreEngine) store).acknowledgeBatch(batch, commitVersion) : ((StoreEngine) store).rejectBatch(batchId);
        Map callbacks = (Map) ((HashMap) mutationUserCallbacks).get(attached);
        TaskCompletionSource source = callbacks == null ? null : (TaskCompletionSource) callbacks.remove(batchId);
        if (source != null && error == null) {
            source.setResult(null);
        } else if (source != null) {
            source.setException(error);
        }
        List waiting = (List) ((HashMap) pendingWriteCallbacks).remove(batchId);
        for (Object s : waiting == null ? List.of() : new ArrayList(waiting)) {
            ((TaskCompletionSource) s).setResult(null);
        }
        emitSnapshots(changes, null);
    }
}
