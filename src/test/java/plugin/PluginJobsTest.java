/*
 * Drives the plugin's calls under Robolectric. Each call becomes a FirestoreTask with an owner, an
 * argument and an integer type, and its reply or PluginException is read back through a
 * ResultCallback. instance() registers a fresh app with its own host, so tests do not share data.
 * run and await execute on the plugin executor while the main looper is idled. Later tests call
 * the instance or the shared plugin object directly for transactions, persistence, termination,
 * app deletion and bundles, and check what reaches an EventSinkWrapper.
 */
package plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.firestore.tasks.FirestoreTask;
import com.google.android.gms.tasks.*;
import com.google.firebase.firestore.FirebaseFirestore;
import firestore.api.*;
import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.channel.EventSinkWrapper;
import plugin.firestore.*;

/** The document-database plugin calls, each through the instance its request names. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Counter giving each test app a unique name: app1, app2 and so on.
     */
    static int apps;

    /** A new app with its own backend host; persistence as given. */
    static InstanceRequest instance(boolean persist) {
        InstanceRequest r = new InstanceRequest();
        r.appName = "app" + ++apps;
        // The host is unique per app because it is built from the unique name.
        r.host = "host-" + r.appName;
        r.persistenceEnabled = persist;
        // The app must be registered under r.appName before any call resolves the instance by that
        // name.
        app.AppInstance.initializeApp(RuntimeEnvironment.getApplication(), new app.AppOptions("proj", "1:1:android:1", "key"), r.appName);
        return r;
    }

    static DocumentRequest doc(String path, Map data, Boolean merge, List mergeFields) {
        DocumentRequest r = new DocumentRequest();
        r.path = path;
        r.data = data;
        r.options = new SetOptionsRequest();
        r.options.merge = merge;
        r.options.mergeFields = mergeFields;
        return r;
    }

    static DocumentRequest doc(String path, Map data) {
        // Both set options are left null.
        return doc(path, data, null, null);
    }

    /** Runs FT type off the main thread; the reply, or the PluginException it failed with. */
    static Object run(Object owner, Object argument, int type) throws Exception {
        ResultCallback cb = new ResultCallback();
        // The executor task finishes as soon as run() returns. continueWithTask then waits for the
        // reply task that the callback completes.
        return await(Tasks.call(plugin.FirestorePlugin.executor, () -> {
            new FirestoreTask(owner, argument, cb, type).run();
            return null;
        }).continueWithTask(plugin.FirestorePlugin.executor, t -> cb.reply.getTask()));
    }

    /** The task's result or its exception, awaited off the main thread while the main looper runs. */
    static Object await(Task task) throws Exception {
        waitFor(task::isComplete);
        // A failed task's exception is returned rather than thrown, so callers can assert on its
        // error code.
        return task.isSuccessful() ? task.getResult() : task.getException();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 2000 passes of about 10 ms each, idling the looper every pass, so the wait is
        // bounded near 20 seconds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs work posted by the final step. The assertion then turns a timeout
        // into a failure instead of a hang.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The data of the document (FT 9), read from source. */
    static Object data(InstanceRequest in, String path, String source) throws Exception {
        DocumentRequest r = doc(path, null);
        r.source = source;
        return data(r, in);
    }

    static Object data(DocumentRequest r, InstanceRequest in) throws Exception {
        // For type 9 the document request is the owner and the instance the argument, the reverse
        // of the write calls.
        Object reply = run(r, in, 9);
        // A successful reply is a map with a data entry. Anything else, such as a PluginException,
        // is returned as is.
        return reply instanceof Map ? ((Map) reply).get("data") : reply;
    }

    static String code(Object error) {
        // Errors carry a details map whose code entry is a lowercase string such as not-found.
        return (String) ((Map) ((PluginException) error).details).get("code");
    }

    static Map map(Object... kv) {
        HashMap m = new HashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void setDocument() throws Exception {
        InstanceRequest in = instance(false);
        // Trace: the first write stores {a=1, b={c=2}}.
        assertNull(run(in, doc("rooms/x", map("a", 1L, "b", map("c", 2L))), 14));
        // mergeFields [[b, d]] adds only b.d = 3 and ignores e.
        assertNull(run(in, doc("rooms/x", map("b", map("d", 3L), "e", 4L), null, List.of(List.of("b", "d"))), 14));
        // merge true adds f, so the read below shows a, b with c and d, and f.
        assertNull(run(in, doc("rooms/x", map("f", true), true, null), 14));
        assertEquals(map("a", 1L, "b", map("c", 2L, "d", 3L), "f", true), data(in, "rooms/x", null));
        // merge false replaces the whole document, so the server read shows only g.
        assertNull(run(in, doc("rooms/x", map("g", "h"), false, null), 14));
        assertEquals(map("g", "h"), data(in, "rooms/x", "server"));
        // Null data fails with code unknown.
        assertEquals("unknown", code(run(in, doc("rooms/x", null), 14)));
    }

    @Test
    public void updateDocument() throws Exception {
        InstanceRequest in = instance(false);
        run(in, doc("rooms/x", map("a", 1L, "b", map("c", 2L))), 14);
        // A dotted string key updates the nested field b.c. A FieldPath whose one segment contains
        // a dot writes a top-level field literally named d.e.
        assertNull(run(in, doc("rooms/x", map("b.c", 3L, FieldPath.of(List.of("d.e")), 4L)), 10));
        assertEquals(map("a", 1L, "b", map("c", 3L), "d.e", 4L), data(in, "rooms/x", null));
        // A key that is neither a String nor a FieldPath is rejected with a message.
        PluginException badKey = (PluginException) run(in, doc("rooms/x", map(1, 2L)), 10);
        assertEquals("Invalid key type in update data. Supported types are String and FieldPath.", badKey.getMessage());
        // Empty update data fails with unknown, and updating a document that does not exist fails
        // with not-found.
        assertEquals("unknown", code(run(in, doc("rooms/x", map()), 10)));
        assertEquals("not-found", code(run(in, doc("rooms/y", map("a", 1L)), 10)));
    }

    @Test
    public void deleteDocument() throws Exception {
        InstanceRequest in = instance(false);
        run(in, doc("rooms/x", map("a", 1L)), 14);
        assertNull(run(in, doc("rooms/x", null), 11));
        assertNull(data(in, "rooms/x", null));
        // rooms has one segment, so it is not a document path and is rejected.
        assertTrue(((PluginException) run(in, doc("rooms", null), 11)).getMessage().startsWith("Invalid document reference"));
    }

    @Test
    public void getDocument() throws Exception {
        InstanceRequest in = instance(false);
        // This fresh instance has nothing cached, so a cache-only read fails with unavailable.
        assertEquals("unavailable", code(data(in, "rooms/x", "cache")));
        run(in, doc("rooms/x", map("a", 1L)), 14);
        DocumentRequest r = doc("rooms/x", null);
        r.source = "cache";
        r.serverTimestampBehavior = "estimate";
        // A document written through this instance is served from cache with no pending writes.
        assertEquals(map("path", "rooms/x", "data", map("a", 1L), "metadata", map("hasPendingWrites", false, "isFromCache", true)), run(r, in, 9));
        // The server-timestamp part uses a persisted instance.
        InstanceRequest disk = instance(true);
        run(disk, doc("rooms/t", map("at", 5L)), 14);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(disk);
        // With the client offline the write stays pending, so at holds a pending server timestamp
        // over the earlier value 5.
        core.ClientJobsTest.offline(db.client());
        Task write = db.d("rooms/t").set(map("at", FieldValue.serverTimestamp(), "n", 1L), SetOptions.OVERWRITE);
        List<Object> at = new ArrayList<>();
        // Six cache reads cycle through none, estimate and previous. The first three run while the
        // write is pending, the last three after the network is back and the write has been
        // acknowledged.
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                core.ClientJobsTest.on(db.client(), db.client().remoteStore::enableNetwork);
                assertNull(await(write));
            }
            DocumentRequest t = doc("rooms/t", null);
            t.source = "cache";
            t.serverTimestampBehavior = List.of("none", "estimate", "previous").get(i % 3);
            at.add(((Map) data(t, disk)).get("at"));
        }
        // While pending, none gives null and previous gives the earlier 5.
        assertEquals(Arrays.asList(null, 5L), Arrays.asList(at.get(0), at.get(2)));
        // The local estimate is no later than the time stored once the write is acknowledged.
        assertTrue(((firebase.time.Timestamp) at.get(1)).compareTo((firebase.time.Timestamp) at.get(3)) <= 0);
        // After acknowledgement all three behaviors return the time the server stored.
        assertEquals(Collections.nCopies(3, ((Map) data(disk, "rooms/t", "server")).get("at")), at.subList(3, 6));
    }

    static WriteOperation op(WriteType type, String path, Map data) {
        WriteOperation o = new WriteOperation();
        o.type = type;
        o.path = path;
        o.data = data;
        o.options = new SetOptionsRequest();
        return o;
    }

    @Test
    public void writeBatch() throws Exception {
        InstanceRequest in = instance(false);
        run(in, doc("rooms/b", map("n", 1L, "m", 1L)), 14);
        run(in, doc("rooms/c", map("n", 1L)), 14);
        // Trace: a is created, b's n becomes 2 while m stays 1, and c is deleted.
        assertNull(run(in, List.of(op(WriteType.SET, "rooms/a", map("n", 1L)), op(WriteType.UPDATE, "rooms/b", map("n", 2L)), op(WriteType.DELETE, "rooms/c", null)), 13));
        assertEquals(map("n", 1L), data(in, "rooms/a", null));
        assertEquals(map("n", 2L, "m", 1L), data(in, "rooms/b", null));
        assertNull(data(in, "rooms/c", null));
        // The second operation has empty update data, so the whole batch fails.
        assertEquals("unknown", code(run(in, List.of(op(WriteType.SET, "rooms/d", map("n", 1L)), op(WriteType.UPDATE, "rooms/b", map())), 13)));
        // Nothing is applied, so d from the first operation is never written.
        assertNull(data(in, "rooms/d", null));
    }

    /**
     * One plugin object, shared by the transaction and reset tests.
     */
    static final plugin.FirestorePlugin PLUGIN = new plugin.FirestorePlugin();

    /** Starts a plugin transaction; returns its id once the sink was told the app name. */
    static String begin(InstanceRequest in, long timeoutMs, int maxAttempts, EventSinkWrapper sink) throws Exception {
        String id = PLUGIN.startTransaction(in, timeoutMs, maxAttempts, sink);
        // The first event must be the app name map. Waiting for it means the transaction has
        // started before any result is stored.
        waitFor(() -> !sink.events.isEmpty());
        assertEquals(map("appName", in.appName), sink.events.get(0));
        return id;
    }

    @Test
    public void transaction() throws Exception {
        InstanceRequest in = instance(false);
        EventSinkWrapper sink = new EventSinkWrapper();
        // Stores SUCCESS with one SET write for the started id. The sink then receives
        // complete=true and the write becomes readable.
        PLUGIN.storeTransactionResult(begin(in, 5000, 5, sink), messages.TransactionOutcome.SUCCESS, List.of(op(WriteType.SET, "rooms/t", map("n", 1L))));
        waitFor(() -> sink.ended);
        assertEquals(map("complete", true), sink.events.get(1));
        assertEquals(map("n", 1L), data(in, "rooms/t", null));
        EventSinkWrapper late = new EventSinkWrapper();
        // A 50 ms timeout, one attempt and no stored result.
        begin(in, 50, 1, late);
        waitFor(() -> late.ended);
        // The second event then carries code deadline-exceeded.
        assertEquals("deadline-exceeded", code(late.events.get(1)));
    }

    @Test
    public void transactionErrorEndsStream() throws Exception {
        InstanceRequest in = instance(false);
        EventSinkWrapper sink = new EventSinkWrapper();
        // The update targets a missing document. The stream ends after exactly two events, the
        // second a PluginException with plugin code firebase_firestore and details code not-found.
        PLUGIN.storeTransactionResult(begin(in, 5000, 1, sink), messages.TransactionOutcome.SUCCESS, List.of(op(WriteType.UPDATE, "rooms/none", map("n", 1L))));
        waitFor(() -> sink.ended);
        assertEquals(2, sink.events.size());
        assertEquals("firebase_firestore", ((PluginException) sink.events.get(1)).code);
        assertEquals("not-found", code(sink.events.get(1)));
    }

    @Test
    public void setIndexConfiguration() throws Exception {
        InstanceRequest in = instance(true);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(in);
        // The index definitions are passed as a JSON string.
        assertNull(run(in, "{\"indexes\":[{\"collectionGroup\":\"rooms\",\"fields\":[{\"fieldPath\":\"n\",\"order\":\"ASCENDING\"}]}]}", 8));
        assertEquals("rooms", indexes(db).nextCollectionGroup());
        // Text that is not JSON fails with unknown.
        assertEquals("unknown", code(run(in, "not json", 8)));
    }

    /** The local store's index manager, once the instance's queue ran what was queued before. */
    static h6.IndexManager indexes(FirebaseFirestore db) throws Exception {
        // Queues an empty task and waits for it, so everything queued before, such as index
        // configuration, has run before the manager is read.
        await(db.client().asyncQueue.enqueue(() -> { }));
        return db.client().localStore.indexManager;
    }

    @Test
    public void indexManager() throws Exception {
        InstanceRequest in = instance(true);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(in);
        db.i("{\"indexes\":[{\"collectionGroup\":\"rooms\",\"fields\":[{\"fieldPath\":\"n\",\"order\":\"ASCENDING\"}]}]}");
        assertNull(run(in, IndexManagerRequest.ENABLE_INDEX_AUTO_CREATION, 12));
        assertTrue(indexes(db).autoCreate);
        assertNull(run(in, IndexManagerRequest.DISABLE_INDEX_AUTO_CREATION, 12));
        assertFalse(indexes(db).autoCreate);
        // Toggling auto-creation leaves the configured rooms index in place; only
        // DELETE_ALL_INDEXES below removes it.
        assertEquals("rooms", indexes(db).nextCollectionGroup());
        assertNull(run(in, IndexManagerRequest.DELETE_ALL_INDEXES, 12));
        assertNull(indexes(db).nextCollectionGroup());
        InstanceRequest memory = instance(false);
        // The same request also succeeds on an instance without persistence.
        assertNull(run(memory, IndexManagerRequest.ENABLE_INDEX_AUTO_CREATION, 12));
        assertNull(plugin.firestore.FirestorePlugin.getFirestore(memory).m);
    }

    @Test
    public void clearPersistence() throws Exception {
        InstanceRequest in = instance(true);
        run(in, doc("rooms/x", map("a", 1L)), 14);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(in);
        // Clearing persistence fails with FAILED_PRECONDITION while the instance is running and
        // succeeds after terminate.
        assertEquals(ErrorCode.FAILED_PRECONDITION, ((FirestoreException) await(db.clearPersistence())).code);
        await(db.terminate());
        assertNull(await(db.clearPersistence()));
        // The cleared cache no longer holds the document, but the server copy remains.
        assertEquals("unavailable", code(data(in, "rooms/x", "cache")));
        assertEquals(map("a", 1L), data(in, "rooms/x", "server"));
    }

    @Test
    public void terminatePlugin() throws Exception {
        InstanceRequest in = instance(false);
        run(in, doc("rooms/x", map("a", 1L)), 14);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(in);
        // reset shuts down the cached instance's client queue and empties the instance cache.
        assertNull(await(PLUGIN.reset()));
        assertTrue(db.k.client.asyncQueue.isShuttingDown());
        assertTrue(plugin.FirestorePlugin.instanceCache.isEmpty());
        // The next lookup by the same request therefore builds a new instance.
        assertNotSame(db, plugin.firestore.FirestorePlugin.getFirestore(in));
        // A second reset with an empty cache still completes with null.
        assertNull(await(PLUGIN.reset()));
    }

    @Test
    public void deleteApp() throws Exception {
        InstanceRequest in = instance(false);
        run(in, doc("rooms/x", map("a", 1L)), 14);
        TaskCompletionSource done = new TaskCompletionSource();
        // This dispatch deletes the named app and completes with VoidResult, after which the name
        // no longer resolves.
        new TaskDispatcher(27, in.appName, done).run();
        assertSame(function.VoidResult.INSTANCE, done.getTask().getResult());
        assertThrows(IllegalStateException.class, () -> app.AppInstance.getInstance(in.appName));
        TaskCompletionSource unknown = new TaskCompletionSource();
        // Repeating it for a name that is no longer registered still completes with VoidResult.
        new TaskDispatcher(27, in.appName, unknown).run();
        assertSame(function.VoidResult.INSTANCE, unknown.getTask().getResult());
        // Registering the same name again gives a working instance.
        app.AppInstance.initializeApp(RuntimeEnvironment.getApplication(), new app.AppOptions("proj", "1:1:android:1", "key"), in.appName);
        assertNull(run(in, doc("rooms/y", map("b", 2L)), 14));
        // The earlier server document survives, so deleting the app removes no backend data.
        assertEquals(map("a", 1L), data(in, "rooms/x", "server"));
    }

    static final String DOCS = "projects/proj/databases/(default)/documents";

    /**
     * Frames each element as its UTF-8 byte length in decimal followed by its text, e.g. "{}"
     * becomes 2{}.
     */
    public static ByteArrayInputStream bundle(String... elements) {
        StringBuilder b = new StringBuilder();
        // The length counts bytes rather than chars, so text outside ASCII is framed by its
        // encoded size.
        for (String e : elements) b.append(e.getBytes(java.nio.charset.StandardCharsets.UTF_8).length).append(e);
        return new ByteArrayInputStream(b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Header declaring one document and 400 total bytes; the progress relay later reports that 400
     * as bytesLoaded.
     */
    static final String META = "{\"metadata\":{\"id\":\"b1\",\"createTime\":{\"seconds\":5},\"totalDocuments\":1,\"totalBytes\":400}}";
    static final String QUERY = "{\"namedQuery\":{\"name\":\"q\",\"readTime\":{\"seconds\":5},\"bundledQuery\":{\"parent\":\"" + DOCS + "\",\"structuredQuery\":{\"from\":[{\"collectionId\":\"rooms\"}]}}}}";
    static final String DOC_META = "{\"documentMetadata\":{\"name\":\"" + DOCS + "/rooms/b\",\"readTime\":{\"seconds\":5},\"exists\":true}}";
    static final String DOC = "{\"document\":{\"name\":\"" + DOCS + "/rooms/b\",\"fields\":{\"n\":{\"integerValue\":\"5\"}},\"updateTime\":{\"seconds\":4}}}";

    @Test
    public void loadBundle() throws Exception {
        InstanceRequest in = instance(false);
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(in);
        LoadBundleProgress done = (LoadBundleProgress) await(db.loadBundle(bundle(META, QUERY, DOC_META, DOC)).task);
        assertEquals(3, done.state);
        // One document is counted, and it can then be read from cache.
        assertEquals(1, done.documentsLoaded);
        assertEquals(map("n", 5L), data(in, "rooms/b", "cache"));
        // A bundle without the metadata header fails with INVALID_ARGUMENT.
        FirestoreException bad = (FirestoreException) await(db.loadBundle(bundle(DOC)).task);
        assertEquals(ErrorCode.INVALID_ARGUMENT, bad.code);
    }

    @Test
    public void bundleProgressToSink() throws Exception {
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(instance(false));
        EventSinkWrapper sink = new EventSinkWrapper();
        LoadBundleTask task = db.loadBundle(bundle(META, DOC_META, DOC));
        task.addOnProgressListener(plugin.FirestorePlugin.executor, new ProgressRelay(sink));
        await(task.task);
        // Progress reported before the listener was added is replayed as its latest report only.
        waitFor(() -> !sink.events.isEmpty() && ((ProgressSnapshot) sink.events.get(sink.events.size() - 1)).taskState.equals("success"));
        ProgressSnapshot last = (ProgressSnapshot) sink.events.get(sink.events.size() - 1);
        assertEquals(1, last.documentsLoaded);
        // bytesLoaded equals the header's totalBytes.
        assertEquals(400, last.bytesLoaded);
        EventSinkWrapper bad = new EventSinkWrapper();
        // The bad bundle yields exactly one relayed event, in the error state.
        db.loadBundle(bundle(DOC)).addOnProgressListener(plugin.FirestorePlugin.executor, new ProgressRelay(bad));
        waitFor(() -> bad.events.size() == 1);
        assertEquals("error", ((ProgressSnapshot) bad.events.get(0)).taskState);
    }

    @Test
    public void namedQuery() throws Exception {
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(instance(false));
        // Templates: town fills in a document id and its fields, and pop fills in an integer pop
        // field.
        String town = "{\"document\":{\"name\":\"" + DOCS + "/towns/%s\",\"fields\":{%s},\"updateTime\":{\"seconds\":4}}}", pop = "\"pop\":{\"integerValue\":\"%s\"}";
        String byPop = "{\"namedQuery\":{\"name\":\"%s\",\"readTime\":{\"seconds\":5},\"bundledQuery\":{\"parent\":\"" + DOCS + "\",\"limitType\":\"%s\",\"structuredQuery\":"
            + "{\"from\":[{\"collectionId\":\"towns\"}],\"orderBy\":[{\"field\":{\"fieldPath\":\"pop\"},\"direction\":\"DESCENDING\"}],\"limit\":2%s}}}}";
        // substring(6) strips the leading "pop": key, leaving only the value object to serve as a
        // cursor value.
        String cursors = ",\"startAt\":{\"values\":[" + String.format(pop, 20000).substring(6) + "],\"before\":false},\"endAt\":{\"values\":[" + String.format(pop, 500).substring(6) + "],\"before\":true}";
        // Four towns with pop 20000, 500, 3000 and none. Town d has no pop, so ordering by pop
        // leaves it out.
        await(db.loadBundle(bundle(META, QUERY, String.format(byPop, "last", "LAST", ""), String.format(byPop, "first", "FIRST", ""), String.format(byPop, "cut", "FIRST", cursors),
            String.format(town, "a", String.format(pop, 20000)), String.format(town, "b", String.format(pop, 500)), String.format(town, "c", String.format(pop, 3000)), String.format(town, "d", ""))).task);
        Query q = (Query) await(db.getNamedQuery("q"));
        assertEquals("rooms", ((core.Query) q.query).path.canonicalString());
        List<String> ids = new ArrayList<>();
        for (String name : List.of("last", "first", "cut")) {
            for (Object d : ((QuerySnapshot) await(((Query) await(db.getNamedQuery(name))).get())).getDocuments()) ids.add(name + ":" + ((QueryDocumentSnapshot) d).getReference().getId());
        }
        // Trace: descending by pop the order is a, c, b. LAST with limit 2 yields c then b in
        // query order, FIRST yields a, c, and cut starts after 20000 and ends before 500, leaving
        // only c.
        assertEquals(List.of("last:c", "last:b", "first:a", "first:c", "cut:c"), ids);
        // An unknown name resolves to null rather than failing.
        assertNull(await(db.getNamedQuery("unknown")));
    }

    @Test
    public void snapshotSession() {
        EventSinkWrapper sink = new EventSinkWrapper();
        session.SessionHandle handle = new session.SessionHandle();
        session.SessionState state = new session.SessionState();
        state.controller = new session.SessionController(sink);
        handle.holder.state = state;
        session.SessionEntry entry = new session.SessionEntry("snap");
        // With a non-null entry the call stores the token and forwards one event, a map keyed by
        // the given number.
        new FirestoreTask(handle, "t1", new session.SessionEvent(entry, 7), 17).run();
        assertEquals("t1", state.token);
        assertEquals(List.of(Map.of(7, entry)), sink.events);
        // With a null entry the token is still updated, but nothing is forwarded.
        new FirestoreTask(handle, "t2", new session.SessionEvent(null, 8), 17).run();
        assertEquals("t2", state.token);
        assertEquals(1, sink.events.size());
    }
}
