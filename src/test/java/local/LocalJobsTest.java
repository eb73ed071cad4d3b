/*
 * Runs local-store maintenance on a client's SQLite persistence: index backfill, garbage
 * collection and the overlay migration. Each test builds a client with the ClientJobsTest helpers,
 * writes documents online or offline, then fires a delayed timer at once and checks the
 * index_entry, overlay or document rows it leaves. Going offline keeps writes pending, so the
 * tests can see how local writes, later acknowledgements and rejections change what gets stored.
 */
package local;

import static core.ClientJobsTest.*;
import static org.junit.Assert.*;

import app.dispatch.DispatchRunnable;
import auth.User;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import core.FirestoreClient;
import java.util.*;
import mutation.Precondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import persistence.Persistence;
import util.TimerId;

/** Local-store timers and migrations on the client's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    /**
     * Index spec for field n on rooms; index_entry keys are this spec, a bar and the document
     * path, e.g. "rooms|n:ASCENDING|rooms/a", mapped to the indexed values.
     */
    static final String ROOMS = "rooms|n:ASCENDING";

    /**
     * Runs the given timer's delayed work right away and returns all index_entry rows; the garbage
     * collection test calls it only to run its timer and ignores the rows.
     */
    static Map entries(FirestoreClient c, TimerId timer) throws Exception {
        c.asyncQueue.runDelayedNow(timer);
        on(c, () -> { });
        return c.persistence.rows("index_entry", "");
    }

    @Test
    public void backfillIndexesCachedAndLocalDocumentsAndReschedules() throws Exception {
        FirebaseFirestore db = db(true, null);
        FirestoreClient c = client(db);
        await(c.configureFieldIndexes(new ArrayList(List.of(ROOMS))));
        await(set(db, "rooms/a", 1L));
        // The write that follows stays a pending local write, so the first backfill has to index a
        // cached document and a local one in the same pass.
        offline(c);
        Task b = set(db, "rooms/b", 2L);
        assertEquals(Map.of(ROOMS + "|rooms/a", List.of(1L), ROOMS + "|rooms/b", List.of(2L)), entries(c, TimerId.INDEX_BACKFILL));
        on(c, c.remoteStore::enableNetwork);
        await(b);
        offline(c);
        set(db, "rooms/c", 3L);
        // Once rooms/b is acknowledged, a new offline write still gets picked up by the next
        // backfill run.
        assertEquals(List.of(3L), entries(c, TimerId.INDEX_BACKFILL).get(ROOMS + "|rooms/c"));
        await(db.terminate());
    }

    @Test
    public void backfillIndexesLaterCachedAndRejectedDocuments() throws Exception {
        FirebaseFirestore db = db(true, null), other = db(false, db.j.host);
        FirestoreClient c = client(db);
        await(c.configureFieldIndexes(new ArrayList(List.of(ROOMS))));
        await(set(db, "rooms/a", 1L));
        // Backfills rooms/a first, so the next run has only the bundle's document left to index.
        entries(c, TimerId.INDEX_BACKFILL);
        String older = "{\"document\":{\"name\":\"projects/p/databases/(default)/documents/rooms/z\",\"fields\":{\"n\":{\"integerValue\":\"7\"}},\"updateTime\":{\"seconds\":4}}}";
        await(db.loadBundle(plugin.PluginJobsTest.bundle("{\"metadata\":{\"id\":\"b\",\"createTime\":{\"seconds\":5},\"totalDocuments\":1,\"totalBytes\":1}}", older)).task);
        assertEquals(List.of(7L), entries(c, TimerId.INDEX_BACKFILL).get(ROOMS + "|rooms/z"));
        // A second instance deletes rooms/a on the backend, so the offline update made next is
        // rejected with NOT_FOUND once the network returns.
        await(other.d("rooms/a").delete());
        offline(c);
        Task update = db.d("rooms/a").update(firestore.api.FieldPath.fromDotted("n"), 1234L, new Object[0]);
        // While it is pending, the local value 1234 is what gets indexed.
        assertEquals(List.of(1234L), entries(c, TimerId.INDEX_BACKFILL).get(ROOMS + "|rooms/a"));
        on(c, c.remoteStore::enableNetwork);
        assertEquals(firestore.api.ErrorCode.NOT_FOUND, code(update));
        // After the rejection, the entry goes back to the cached value 1 rather than keeping 1234
        // or being removed.
        assertEquals(List.of(1L), entries(c, TimerId.INDEX_BACKFILL).get(ROOMS + "|rooms/a"));
        await(db.terminate());
    }

    @Test
    public void backfillResumesAfterItsOffset() throws Exception {
        FirebaseFirestore db = db(true, null);
        FirestoreClient c = client(db);
        await(c.configureFieldIndexes(new ArrayList(List.of(ROOMS, "users|n:ASCENDING"))));
        for (String id : new String[] {"a", "b", "c"}) {
            await(set(db, "rooms/" + id, 1L));
        }
        Backfiller b = new Backfiller();
        // Caps each backfill pass at 2 documents, so three documents need more than one pass.
        b.maxDocuments = 2;
        b.indexManagerSource = b.documentsViewSource = new h6.LocalStoreHolder(c.localStore);
        List written = new ArrayList();
        on(c, () -> {
            for (int i = 0; i < 3; i++) {
                written.add(c.persistence.callInTransaction("Backfill Indexes", new app.callbacks2.MultiCallback(b, 23)));
            }
        });
        // Three documents with a cap of 2: the first pass writes 2, the second resumes after that
        // offset and writes the remaining 1, and the third finds nothing, giving 2, 1, 0.
        assertEquals(List.of(2, 1, 0), written);
        // The expected key rooms/c is the last document the passes covered.
        assertEquals(key("rooms/c"), c.localStore.indexManager.minOffset("rooms").b);
        await(db.terminate());
    }

    @Test
    public void garbageCollectionDropsOldestDocumentsWithoutLocalWrites() throws Exception {
        FirebaseFirestore db = db(true, null);
        // A cache size argument of 1 keeps the collector under pressure, so twenty documents are
        // more than it retains.
        db.j.cacheSettings = new firestore.api.PersistentCacheSettings(1);
        FirestoreClient c = client(db);
        List older = new ArrayList(), newer = new ArrayList();
        for (int i = 0; i < 20; i++) {
            (i < 2 ? older : newer).add(new mutation.SetMutation(key("rooms/d" + i), Map.of("n", 1L), Precondition.NONE));
        }
        await(c.write(older));
        await(c.write(newer));
        offline(c);
        // rooms/d0 comes from the older batch but now holds a pending offline write.
        Task local = set(db, "rooms/d0", 5L);
        entries(c, TimerId.GARBAGE_COLLECTION);
        DocumentReader docs = c.persistence.serializer;
        // Only rooms/d1, old and without a local write, reads state 0 here; rooms/d0 is just as
        // old but is held by its pending write.
        assertEquals(List.of(1, 0, 1), List.of(docs.get(key("rooms/d0")).state, docs.get(key("rooms/d1")).state, docs.get(key("rooms/d2")).state));
        on(c, c.remoteStore::enableNetwork);
        await(local);
        entries(c, TimerId.GARBAGE_COLLECTION);
        // Once that write is acknowledged, rooms/d0 can be dropped as well, which leaves 18 of the
        // 20 documents.
        assertEquals(18, docs.scanAll().size());
        await(db.terminate());
    }

    @Test
    public void buildOverlaysMigrationRunsPerUser() throws Exception {
        FirestoreClient c = client(db(false, null));
        Persistence p = c.persistence;
        SchemaMigrator migrator = new SchemaMigrator(p);
        on(c, () -> {
            new DispatchRunnable(migrator, 17).run();
            // The empty uid writes key rooms/x and bob writes rooms/bobx, so overlay rows show
            // which user's queue each came from.
            for (String uid : new String[] {"", "bob"}) {
                MutationQueue q = p.queueFor(new User(uid), p.indexFor(new User(uid)));
                q.start();
                q.addMutationBatch(new firebase.time.Timestamp(1, 0), List.of(new mutation.SetMutation(key("rooms/" + uid + "x"), Map.of("n", 1L), Precondition.NONE)));
            }
            // data_migrations has no BUILD_OVERLAYS row yet, so this run builds no overlays for
            // bob.
            new DispatchRunnable(migrator, 15).run();
        });
        assertEquals(Map.of(), p.rows("overlay", "bob"));
        on(c, () -> {
            // Queuing the migration by name makes the next run build overlays for every user's
            // queued mutations and then remove the row, as the count of 0 below shows.
            p.execute("INSERT INTO data_migrations (migration_name) VALUES (?)", "BUILD_OVERLAYS");
            new DispatchRunnable(migrator, 15).run();
        });
        assertEquals(Set.of("rooms/x"), p.rows("overlay", "").keySet());
        assertEquals(Set.of("rooms/bobx"), p.rows("overlay", "bob").keySet());
        assertEquals(0, p.query("SELECT COUNT(*) FROM data_migrations").firstLong(-1));
    }
}
