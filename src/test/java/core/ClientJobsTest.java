/*
 * Robolectric tests that run whole client jobs (writes, reads, queries, transactions, listeners
 * and user switches) through a FirebaseFirestore built fresh for each test. Most of them start the
 * client and then reach its internals only from inside on, which queues the work on the client's
 * single-threaded AsyncQueue and waits, so checks see state after everything queued earlier. await
 * polls a Task for about ten seconds and rethrows its failure, which lets code read the
 * FirestoreException's ErrorCode. A second instance given the first one's host string acts as a
 * concurrent writer to the same documents, and drain fires pending RETRY_TRANSACTION timers so
 * transaction backoff does not stall the tests.
 */
package core;

import static org.junit.Assert.*;

import auth.User;
import com.google.android.gms.tasks.*;
import com.google.firebase.firestore.FirebaseFirestore;
import firestore.api.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import local.MutationQueue;
import local.TargetRequest;
import model.DocumentKey;
import model.ResourcePath;
import mutation.Precondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.TimerId;

/** Client jobs, run through the client FirebaseFirestore builds. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    /** A new app's database on its own backend host (or on host). */
    public static FirebaseFirestore db(boolean disk, String host) {
        // nanoTime gives every call its own app name, and with no host given the name doubles as
        // the host, so tests never see each other's documents.
        String name = "app" + System.nanoTime();
        FirebaseFirestore db = FirebaseFirestore.getInstance(app.AppInstance.initializeApp(RuntimeEnvironment.getApplication(), new app.AppOptions("p", "a", "k"), name), null);
        db.j.host = host != null ? host : name;
        db.j.persistenceEnabled = disk;
        return db;
    }

    public static FirestoreClient client(FirebaseFirestore db) throws Exception {
        FirestoreClient c = db.client();
        // The queue runs tasks in order on one thread, so once this empty task completes, any
        // setup queued before it has run as well.
        on(c, () -> { });
        return c;
    }

    public static Object await(Task t) throws Exception {
        // 1000 polls of 10 ms bound the wait at about ten seconds; the assertion below then fails
        // an incomplete task.
        for (int i = 0; i < 1000 && !t.isComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(t.isComplete());
        if (!t.isSuccessful()) {
            // Rethrowing the task's own exception keeps its type, so callers can catch
            // FirestoreException directly.
            throw t.getException();
        }
        return t.getResult();
    }

    public static void on(FirestoreClient c, Runnable r) throws Exception {
        await(c.asyncQueue.enqueue(r));
    }

    public static ErrorCode code(Task t) {
        return assertThrows(FirestoreException.class, () -> await(t)).code;
    }

    public static Task set(FirebaseFirestore db, String path, Object n) {
        return db.d(path).set(Map.of("n", n), SetOptions.OVERWRITE);
    }

    static Map read(FirebaseFirestore db, String path, int source) throws Exception {
        return ((DocumentSnapshot) await(db.d(path).get(source))).getData();
    }

    /** As a disabled network: streams stopped, nothing sent. */
    public static void offline(FirestoreClient c) throws Exception {
        on(c, () -> {
            // Both steps run on the queue thread, the only thread that touches the remote store's
            // state in these tests.
            c.remoteStore.networkEnabled = false;
            c.remoteStore.disableNetworkInternal();
        });
    }

    public static DocumentKey key(String path) {
        return DocumentKey.fromPathString(path);
    }

    static Object drain(FirestoreClient c, Task t) throws Exception {
        for (int i = 0; i < 500 && !t.isComplete(); i++) {
            // Backoff delays grow to as much as 60 s, so each poll runs the pending retry timers
            // at once.
            c.asyncQueue.runDelayedNow(TimerId.RETRY_TRANSACTION);
            Thread.sleep(10);
        }
        return await(t);
    }

    @Test
    public void writeCompletesOnAckAndKeepsStreamToken() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        // One batch of set, update (requiring an existing document) and delete, so the update
        // applies on top of the set within the same write.
        Task write = c.write(List.of(db.h.parseSetData(Map.of("n", 1)).toMutation(key("rooms/a"), Precondition.NONE),
                db.h.parseUpdateData(List.of("m", 2)).toMutation(key("rooms/a"), Precondition.exists(true)),
                new mutation.DeleteMutation(key("rooms/b"), Precondition.NONE)));
        assertNull(await(write));
        // Both fields survive, and the numbers read back as Long.
        assertEquals(Map.of("n", 1L, "m", 2L), read(db, "rooms/a", 1));
        // Once the batch is acknowledged its callback entry is removed, leaving an empty map for
        // the unauthenticated user.
        assertEquals(Map.of(), ((Map) c.syncEngine.mutationUserCallbacks).get(User.UNAUTHENTICATED));
        assertEquals(com.google.protobuf.ByteString.copyFromUtf8("token-1"), ((MutationQueue) c.localStore.mutationQueue).getLastStreamToken());
        // Updating a missing document fails with NOT_FOUND.
        assertEquals(ErrorCode.NOT_FOUND, code(db.d("rooms/zz").update(FieldPath.fromDotted("n"), 1, new Object[0])));
    }

    @Test
    public void allocateTargetAdvancesIdsByTwo() throws Exception {
        FirestoreClient c = client(db(false, null));
        TargetRequest r1 = new TargetRequest(), r2 = new TargetRequest();
        TargetQuery q = new TargetQuery(new Target(ResourcePath.fromString("rooms"), null, List.of(), List.of(), 10, null, null));
        for (TargetRequest r : List.of(r1, r2)) {
            // The same query is allocated twice, each time inside its own persistence transaction
            // on the queue.
            on(c, () -> c.persistence.runTransaction("Allocate target", new app.firestore.tasks.FirestoreTask(c.localStore, r, q, 7)));
        }
        // Ids step by 2 and sequence numbers by 1, for example ids 2 and 4 with sequence numbers 1
        // and 2.
        assertEquals(r1.targetId + 2, r2.targetId);
        assertEquals(r1.targetData.sequenceNumber + 1, r2.targetData.sequenceNumber);
        // The row key is the target id zero-padded to ten digits with %010d, so id 4 becomes
        // 0000000004; the stored canonical form encodes the path and limit 10.
        assertEquals("rooms|f:|ob:|l:10", ((Object[]) c.persistence.get("target", "", String.format("%010d", r2.targetId)))[0]);
    }

    @Test
    public void syncListenerHearsChangesUntilMuted() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        List<Runnable> posted = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger heard = new AtomicInteger();
        // posted collects the sync callbacks instead of running them, so the test chooses when
        // each one runs.
        ListenerRegistration reg = db.addSnapshotsInSyncListener(posted::add, (v, e) -> heard.incrementAndGet());
        await(set(db, "rooms/a", 1));
        on(c, () -> { });
        assertEquals(3, posted.size());
        assertEquals(Set.of(reg.listener), c.eventManager.syncListeners);
        posted.get(0).run();
        reg.remove();
        // The callback was posted before remove, yet running it after remove is not heard, so a
        // removed listener is muted even for work already posted.
        posted.get(1).run();
        on(c, () -> { });
        assertEquals(1, heard.get());
        assertEquals(Set.of(), c.eventManager.syncListeners);
    }

    @Test
    public void callTaskForwardsOutcome() throws Exception {
        FirebaseFirestore db = db(false, null);
        TransactionFunction fn = tx -> Tasks.forResult("x");
        assertEquals("x", await(db.runTransaction(new TransactionOptions(), fn)));
        // Null options fail the transaction with NullPointerException.
        assertThrows(NullPointerException.class, () -> await(db.runTransaction(null, fn)));
    }

    @Test
    public void transactionRetriesAfterAConflictingReadOrWrite() throws Exception {
        FirebaseFirestore db = db(false, null), other = db(false, db.j.host);
        FirestoreClient c = client(db);
        await(set(db, "rooms/rate", 2L));
        await(set(db, "rooms/item", 0L));
        DocumentReference rate = db.d("rooms/rate"), item = db.d("rooms/item");
        AtomicInteger calls = new AtomicInteger();
        // The read-only rate changes in attempt 1, the written item in attempt 2; item = 10 * rate.
        TransactionFunction fn = tx -> {
            assertTrue(tx instanceof store.TransactionContext);
            Transaction txn = new Transaction(tx, db);
            return txn.get(rate).continueWithTask(util.Util.DIRECT, r -> txn.get(item).continueWith(util.Util.DIRECT, i -> {
                int n = calls.incrementAndGet();
                if (n < 3) {
                    Tasks.await(set(other, n == 1 ? "rooms/rate" : "rooms/item", 3L));
                }
                txn.set(item, Map.of("n", 10 * (Long) ((DocumentSnapshot) r.getResult()).getData().get("n")), SetOptions.OVERWRITE);
                return n;
            }));
        };
        // Attempt 3 sees no interference, reads rate 3 and writes item 10 * 3 = 30, returning its
        // attempt number 3.
        assertEquals(3, drain(c, db.runTransaction(new TransactionOptions(), fn)));
        assertEquals(Map.of("n", 30L), read(db, "rooms/item", 1));
        assertEquals(Map.of("n", 3L), read(db, "rooms/rate", 1));
        // calls keeps counting across runs, so this run commits on its first attempt and returns
        // 4.
        assertEquals(4, drain(c, db.runTransaction(new TransactionOptions(), fn)));
        assertThrows(NullPointerException.class, () -> new app.dispatch.DispatchRunnable(new common.Holder(), 12).run());
    }

    @Test
    public void retriesCountAttemptsAndOnlyRetryableErrors() throws Exception {
        FirestoreClient c = client(db(false, null));
        AtomicInteger calls = new AtomicInteger();
        TransactionOptions o = new TransactionOptions();
        o.maxAttempts = 2;
        Task t = c.transaction(o, tx -> Tasks.forException(new FirestoreException("busy " + calls.incrementAndGet(), ErrorCode.ABORTED)));
        // ABORTED is retried: with maxAttempts 2 the second attempt's error, busy 2, is the one
        // reported.
        assertEquals("busy 2", assertThrows(FirestoreException.class, () -> drain(c, t)).getMessage());
        Task bad = c.transaction(o, tx -> Tasks.forException(new FirestoreException("bad " + calls.incrementAndGet(), ErrorCode.INVALID_ARGUMENT)));
        // INVALID_ARGUMENT is not retried, so the first attempt of this run, the third call
        // overall, fails with bad 3.
        assertEquals("bad 3", assertThrows(FirestoreException.class, () -> drain(c, bad)).getMessage());
    }

    @Test
    public void delegatingSchedulerCompletesFuture() throws Exception {
        executors.DelegatingScheduler scheduler = executors.DelegatingScheduler.BACKGROUND;
        assertEquals(42, scheduler.submit((Callable) () -> 42).get());
        Callable failing = () -> {
            throw new Exception("io");
        };
        // A failing callable surfaces as an ExecutionException whose cause is the original
        // exception.
        assertEquals("io", assertThrows(ExecutionException.class, () -> scheduler.submit(failing).get()).getCause().getMessage());
    }

    @Test
    public void waitForPendingWritesQueuesWhileOffline() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        // With nothing pending, the wait completes at once with null.
        assertNull(await(db.waitForPendingWrites()));
        offline(c);
        Task write = set(db, "rooms/a", 1);
        Task waiting = db.waitForPendingWrites();
        on(c, () -> { });
        // Offline, the queued write stays unacknowledged, so the waiter does not complete even
        // after the queue is flushed.
        assertFalse(waiting.isComplete());
        on(c, c.remoteStore::enableNetwork);
        // Re-enabling the network sends the write; its acknowledgement completes both the waiter
        // and the write.
        assertNull(await(waiting));
        assertTrue(write.isComplete());
    }

    @Test
    public void signInCancelsWaitersAndSwitchesQueue() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        com.google.firebase.auth.FirebaseAuth auth = new com.google.firebase.auth.FirebaseAuth(db.g.name);
        AtomicInteger heard = new AtomicInteger();
        db.addSnapshotsInSyncListener(Runnable::run, (v, e) -> heard.incrementAndGet());
        offline(c);
        Task anonymous = set(db, "rooms/a", 1);
        Task waiting = db.waitForPendingWrites();
        auth.signIn(null);
        on(c, () -> { });
        // Signing in with null leaves the user unauthenticated, so the waiter keeps waiting.
        assertFalse(waiting.isComplete());
        int before = heard.get();
        auth.signIn("bob");
        on(c, () -> { });
        // Switching to another user fails the old waiter with CANCELLED, attaches the new user and
        // fires the sync listener once more.
        assertEquals(ErrorCode.CANCELLED, code(waiting));
        assertEquals(new User("bob"), c.syncEngine.attached);
        assertEquals(before + 1, heard.get());
        on(c, c.remoteStore::enableNetwork);
        assertNull(await(set(db, "rooms/b", 2)));
        // Writes are queued per user: bob's write is sent and acknowledged while the anonymous one
        // stays pending.
        assertFalse(anonymous.isComplete());
        auth.signIn(null);
        // Switching back to the unauthenticated user sends its queued write, which is then
        // acknowledged.
        assertNull(await(anonymous));
    }

    @Test
    public void configureFieldIndexesKeepsOnlyTheListed() throws Exception {
        FirestoreClient c = client(db(false, null));
        String users = "users|age:DESCENDING,tags:CONTAINS";
        await(c.configureFieldIndexes(new ArrayList(List.of("rooms|n:ASCENDING", users))));
        // Each configured index gets an index_state row keyed by its canonical string.
        assertEquals(Set.of("rooms|n:ASCENDING", users), c.persistence.rows("index_state", "").keySet());
        await(c.configureFieldIndexes(new ArrayList(List.of(users))));
        // Configuring again with only one index leaves only that one's index row; the others are
        // removed.
        assertEquals(Set.of(users), c.persistence.rows("index", "").keySet());
    }

    @Test
    public void saveBundleMetadataReplacesById() throws Exception {
        FirestoreClient c = client(db(false, null));
        on(c, () -> {
            for (int n = 1; n <= 2; n++) {
                c.persistence.runTransaction("Save bundle", new TaskDispatcher(19, c.localStore, new bundle.BundleMetadata("b1", new i6.n_2(new firebase.time.Timestamp(n, 0)), n, 100)));
            }
        });
        // Bundle metadata is keyed by id, so the second save for b1 replaces the first and its
        // count of 2 remains.
        assertEquals(2, c.persistence.bundleCache.getBundleMetadata("b1").totalDocuments);
    }

    @Test
    public void querySnapshotDocumentChanges() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        await(set(db, "rooms/a", 1));
        offline(c);
        set(db, "rooms/b", 2);
        List changes = ((QuerySnapshot) await(db.b("rooms").get())).getDocumentChanges();
        DocumentChange a = (DocumentChange) changes.get(0), b = (DocumentChange) changes.get(1);
        // The document written while offline comes second, at new index 1, as an ADDED change.
        assertEquals(List.of(ChangeType.ADDED, 1), List.of(b.type, b.newIndex));
        // Both come from the cache; only the document written offline has pending writes.
        assertEquals(List.of(true, false, true), List.of(a.document.fromCache, a.document.hasPendingWrites, b.document.hasPendingWrites));
        assertEquals(Map.of("n", 2L), b.document.getData());
        // A null behavior is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> a.document.getDataWithBehavior(null));
    }

    @Test
    public void readsBuildSnapshots() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        await(set(db, "rooms/a", 1));
        assertEquals(Map.of("n", 1L), read(db, "rooms/a", 1));
        // A missing document reads as null data rather than an error.
        assertNull(read(db, "rooms/zz", 1));
        offline(c);
        set(db, "rooms/b", 2);
        List flags = new ArrayList();
        for (String path : new String[] {"rooms/a", "rooms/b"}) {
            DocumentSnapshot cached = (DocumentSnapshot) await(db.d(path).get(2));
            flags.addAll(List.of(cached.fromCache, cached.hasPendingWrites, cached.getData().get("n")));
        }
        // Offline reads come from the cache; only the offline write is marked as having pending
        // writes.
        assertEquals(List.of(true, false, 1L, true, true, 2L), flags);
        // A document that is not in the cache fails with UNAVAILABLE here instead of reading as
        // null.
        assertEquals(ErrorCode.UNAVAILABLE, code(db.d("rooms/zz").get(2)));
    }

    @Test
    public void secondReadOfChangedDocumentAborts() throws Exception {
        FirebaseFirestore db = db(false, null), other = db(false, db.j.host);
        FirestoreClient c = client(db);
        await(set(db, "rooms/a", 1));
        CoreTransaction tx = new store.TransactionContext((remote.BackendClient) c.remoteStore.datastore);
        List keys = List.of(key("rooms/a"), key("rooms/zz"));
        await(tx.lookup(keys));
        // Repeating a lookup with nothing changed succeeds, even for a key with no document.
        await(tx.lookup(keys));
        await(set(other, "rooms/a", 2));
        // After another instance changes a document already read, the next lookup fails with
        // ABORTED.
        assertEquals(ErrorCode.ABORTED, code(tx.lookup(keys)));
    }

    @Test
    public void queryFiltersDocuments() throws Exception {
        FirebaseFirestore db = db(false, null);
        for (Object n : new Object[] {1L, 3L, "x"}) {
            await(set(db, "rooms/" + n, n));
        }
        Query q = new Query(ResourcePath.fromString("rooms"), null, List.of(new f6.a0_2(FieldPath.fromDotted("n"), "GREATER_THAN", 1L)), List.of(), -1, 0, null, null);
        // Of the values 1, 3 and "x", only 3 passes n > 1; the string does not match a numeric
        // comparison.
        List docs = ((QuerySnapshot) await(new firestore.api.Query(q, db).get())).getDocuments();
        assertEquals(1, docs.size());
        assertEquals("3", ((QueryDocumentSnapshot) docs.get(0)).getReference().getId());
    }

    @Test
    public void settingsPickTheCacheProvider() throws Exception {
        InstanceSettings s = new InstanceSettings();
        app.support.ThrowHelper helper = new app.support.ThrowHelper(0);
        List kinds = new ArrayList();
        for (CacheSettings cache : new CacheSettings[] {null, new CacheSettings(), new PersistentCacheSettings(-1)}) {
            s.cacheSettings = cache;
            kinds.add(helper.apply(s).getClass().getSimpleName());
        }
        // No cache settings and persistent settings both give a DiskProvider; plain CacheSettings
        // gives a MemoryProvider.
        assertEquals(List.of("DiskProvider", "MemoryProvider", "DiskProvider"), kinds);
        FirebaseFirestore db = db(false, null);
        // The registrar's default instance is built on the same app object that was passed to
        // create.
        assertSame(db.g, ((com.google.firebase.firestore.FirestoreRegistrar) helper.create(db.g)).get("(default)").g);
    }
}
