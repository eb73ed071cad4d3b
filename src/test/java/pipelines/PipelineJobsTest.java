/*
 * Tests pipeline parsing, synchronous pipeline execution, index-key value encoding, aggregate
 * alias building and query cache keys under Robolectric. Each test that needs a database calls
 * db(), which registers an app under a new name, so documents written by one test never show up in
 * another. Stage and expression descriptions are nested maps built by m, st, ex, f and as. await
 * runs blocking calls on a worker thread and keeps draining the main looper, so work those calls
 * post there still runs.
 */
package pipelines;

import static org.junit.Assert.*;

import android.support.v4.media.session.b_2;
import com.google.android.gms.internal.auth.g_2;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import firestore.api.*;
import java.util.*;
import java.util.concurrent.*;
import model.*;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import proto.ProtoValue;
import stages.*;

@RunWith(RobolectricTestRunner.class)
public class PipelineJobsTest {
    /**
     * Counter behind the unique app names; it is incremented before use, so the first name in a
     * run is pipes1.
     */
    static int apps;

    /** A fresh app and project: the backend keeps only this test's documents. */
    static FirebaseFirestore db() {
        // The same generated name is passed as the first AppOptions value and as the app name,
        // e.g. the third call in a run uses pipes3 for both.
        String n = "pipes" + ++apps;
        return FirebaseFirestore.getInstance(app.AppInstance.initializeApp(RuntimeEnvironment.getApplication(), new app.AppOptions(n, "a", "k"), n), null);
    }

    /** Runs c off the main thread while idling the main looper. */
    static <T> T await(Callable<T> c) throws Exception {
        // Submitting c to its own thread lets it block, for example in Tasks.await, while this
        // thread keeps the looper moving.
        Future<T> f = Executors.newSingleThreadExecutor().submit(c);
        // The loop polls every 5 ms and has no time limit; it ends only when c finishes.
        while (!f.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // f.get rethrows any failure of c wrapped in an ExecutionException, which code() unwraps.
        return f.get();
    }

    /**
     * Unwraps two levels: the ExecutionException from await, then the exception thrown by the
     * awaited call, whose own cause must be a FirestoreException. Any other nesting ends in a
     * ClassCastException or NullPointerException.
     */
    static ErrorCode code(ThrowingRunnable r) {
        return ((FirestoreException) assertThrows(ExecutionException.class, r).getCause().getCause()).code;
    }

    /**
     * Keys and values alternate and insertion order is kept, so stage arguments keep the order
     * they are written in. An odd-length kv throws ArrayIndexOutOfBoundsException at its last key.
     */
    static Map m(Object... kv) {
        Map map = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /**
     * With no arguments the args entry is left out entirely. That is why st("collection") reaches
     * the 'args must' failure case.
     */
    static Map st(String stage, Object... args) {
        return args.length == 0 ? m("stage", stage) : m("stage", stage, "args", m(args));
    }

    /**
     * The args map is present even when empty, e.g. ex("count") gives {name=count, args={}}.
     */
    static Map ex(String name, Object... args) {
        return m("name", name, "args", m(args));
    }

    /**
     * f("n") gives {name=field, args={field=n}}.
     */
    static Map f(String field) {
        return ex("field", "field", field);
    }

    static Map as(String alias, Map e) {
        return ex("alias", "alias", alias, "expression", e);
    }

    /**
     * Shared filter stage that keeps documents whose n is greater than the constant 1. It also
     * serves as a first stage that is not a source in the failure cases.
     */
    static final Map WHERE = st("where", "expression", ex("greater_than", "left", f("n"), "right", ex("constant", "value", 1L)));

    @Test
    public void parsePipeline() {
        FirebaseFirestore db = db();
        Map asc = m("expression", f("n"), "order_direction", "asc");
        // One list holding one stage of each kind, starting with a collection source. union nests
        // its own pipeline as a list of stage maps.
        List<Stage> s = g_2.parsePipeline(db, List.of(st("collection", "path", "rooms"),
            st("aggregate", "aggregate_functions", List.of(as("total", ex("sum", "expression", f("n"))))),
            st("distinct", "expressions", List.of(f("a"), f("b"))), st("select", "expressions", List.of(as("x", f("a")), f("b"))), WHERE,
            st("limit", "limit", 3), st("find_nearest", "vector_field", "v", "vector_value", List.of(1, 2.5), "distance_measure", "cosine", "limit", 4),
            st("sample", "type", "percentage", "value", 0.5), st("offset", "offset", 2),
            st("unnest", "expression", as("tag", f("tags")), "index_field", "i"), st("replace_with", "expression", f("inner")),
            st("sort", "orderings", List.of(asc, m("expression", f("a")))),
            st("aggregate_with_options", "aggregate_stage", m("accumulators", List.of(as("c", ex("count"))), "groups", List.of(f("g")))),
            st("remove_fields", "field_paths", List.of("a", "b.c")), st("add_fields", "expressions", List.of(as("y", f("a")))),
            st("union", "pipeline", List.of(st("collection_group", "path", "msgs"))),
            st("search", "query_type", "string", "query", "hi", "sort", List.of(asc), "limit", 5, "language_code", "en"))).stages();
        // aggregate_with_options is reported under the name aggregate, so index 12 is an aggregate
        // stage too.
        assertEquals(List.of("collection", "aggregate", "distinct", "select", "where", "limit", "find_nearest", "sample", "offset", "unnest",
            "replace_with", "sort", "aggregate", "remove_fields", "add_fields", "union", "search"), s.stream().map(x -> x.name).toList());
        SearchStage search = (SearchStage) s.get(16);
        // Spot checks of converted arguments. percentage becomes SampleMode.PERCENT and cosine
        // becomes COSINE. The find_nearest limit 4 becomes an integer value and the unnest index
        // field a string value. Groups are keyed by field name, the union's nested pipeline starts
        // with collection_group, and a string search query is named document_matches with its
        // limit widened to 5L.
        assertEquals(List.of(SampleMode.PERCENT, DistanceMeasure.COSINE, Values.intValue(4), "tag", Values.stringValue("i"), Set.of("g"),
            "msgs", "document_matches", 5L, "en", 1), List.of(((SampleStage) s.get(7)).mode, ((FindNearestStage) s.get(6)).measure,
            s.get(6).options.values.get("limit"), ((UnnestStage) s.get(9)).selectable.alias(), s.get(9).options.values.get("index_field"),
            ((AggregateStage) s.get(12)).groups.keySet(), ((CollectionGroupSource) ((UnionStage) s.get(15)).other.stages().get(0)).collectionId,
            search.query.name, search.limit, search.languageCode, search.orderings.size()));
    }

    @Test
    public void parsePipelineFailures() {
        FirebaseFirestore db = db();
        // A source stage without args. It gets each case past the first-stage check, so that
        // case's own error is reached.
        Map src = st("database");
        // Each row holds the expected message fragment, then the stages to parse. The first row
        // has no stages, so an empty pipeline must fail with a message mentioning one stage.
        Object[][] cases = {{"one stage"}, {"'stage' field", m("args", m())}, {"args must", st("collection")},
            {"First stage", WHERE}, {"'aggregate'", src, st("aggregate", "x", 1)},
            {"'distinct'", src, st("distinct", "x", 1)}, {"'select'", src, st("select", "x", 1)},
            {"'distance_measure'", src, st("find_nearest", "vector_field", "v")}, {"Unknown distance", src, st("find_nearest", "distance_measure", "Cosine")},
            {"'sort'", src, st("sort", "x", 1)}, {"one accumulator", src, st("aggregate_with_options", "aggregate_stage", m())},
            {"'remove_fields'", src, st("remove_fields", "x", 1)}, {"'add_fields'", src, st("add_fields", "x", 1)},
            {"'union'", src, st("union", "x", 1)}, {"'string'", src, st("search", "query_type", "text")},
            {"arguments", src, st("search")}, {"Unknown pipeline", src, st("group_by", "x", 1)}};
        for (Object[] c : cases) {
            // Drops the message column; for the first row this leaves an empty list.
            List stages = Arrays.asList(c).subList(1, c.length);
            // The fragment doubles as the assertion message, so a failure names the case that
            // broke.
            assertTrue(c[0] + "", assertThrows(IllegalArgumentException.class, () -> g_2.parsePipeline(db, stages)).getMessage().contains((String) c[0]));
        }
    }

    @Test
    public void executePipelineSync() throws Exception {
        FirebaseFirestore db = db();
        // The first four documents go to rooms with n = 1, 5, 3, 4 and the fifth to other, so the
        // collection stage must leave out n = 9.
        long[] n = {1, 5, 3, 4, 9};
        await(() -> {
            // The writes run inside await because Tasks.await may not be called on the main
            // thread.
            for (int i = 0; i < 5; i++) Tasks.await(db.d((i < 4 ? "rooms/d" : "other/d") + i).set(m("n", n[i], "t", "d" + i), SetOptions.OVERWRITE));
            return null;
        });
        // Trace: n > 1 keeps 5, 3 and 4. Sorting descending gives 5, 4, 3, offset 1 drops 5, and
        // limit 2 keeps d3 (4) and d2 (3). select then renames n to k and keeps t.
        List stages = List.of(st("collection", "path", "rooms"), WHERE,
            st("sort", "orderings", List.of(m("expression", f("n"), "order_direction", "desc"))),
            st("offset", "offset", 1), st("limit", "limit", 2), st("select", "expressions", List.of(as("k", f("n")), f("t"))));
        // Arrays.asList is used because List.of rejects the null entry. Both option values must
        // give identical results.
        for (Map options : Arrays.asList(null, m("indexMode", "recommended"))) {
            PipelineSnapshot snap = await(() -> g_2.executePipelineSync(db, stages, options));
            assertEquals("[Result[path=rooms/d3, data={k=4, t=d3}], Result[path=rooms/d2, data={k=3, t=d2}]]", snap.results.toString());
        }
        // A stage the stand-in does not execute is refused; the network off gives UNAVAILABLE.
        List refused = List.of(st("database"), st("distinct", "expressions", List.of(f("n"))));
        assertEquals(ErrorCode.UNIMPLEMENTED, code(() -> await(() -> g_2.executePipelineSync(db, refused, null))));
        core.FirestoreClient client = db.k.client;
        // The flag is changed through the client's queue, so it is ordered after work already
        // queued there.
        client.asyncQueue.enqueueAndForget(() -> client.remoteStore.networkEnabled = false);
        assertEquals(ErrorCode.UNAVAILABLE, code(() -> await(() -> g_2.executePipelineSync(db, stages, null))));
    }

    @Test
    public void buildAliasedAggregates() {
        // Accumulator keys follow the argument order of the aliases.
        AggregateStage a = g_2.buildAliasedAggregates(new AggregateAlias("s", Expression.field("a")), new AggregateAlias("c", Expression.field("b")));
        assertEquals(List.of("s", "c"), new ArrayList<>(a.accumulators.keySet()));
        // A repeated alias is rejected.
        assertThrows(IllegalArgumentException.class, () -> g_2.buildAliasedAggregates(new AggregateAlias("s", 1), new AggregateAlias("s", 2)));
    }

    /**
     * Every value is converted with the same fixed database id and then index-encoded, so the byte
     * arrays of different values can be compared directly.
     */
    static byte[] enc(Object v) {
        b_2 e = new b_2.IndexEncoder();
        g_2.writeProtoValue(Values.of(v, new DatabaseId("p", "d")), e);
        return e.encodedBytes();
    }

    @Test
    public void writeProtoValue() {
        // Values listed in the order their encodings must sort: null, booleans, NaN before other
        // numbers, numbers by value, timestamp, strings, blob, reference, geo point, then arrays
        // by element (a prefix first). Vectors follow with the shorter one first despite its
        // larger element, then maps, and the max sentinel last.
        Object[] ordered = {null, false, true, Double.NaN, -2.5, 1L, 1.5, new firebase.time.Timestamp(5, 9),
            "a", "b", new Blob(com.google.protobuf.ByteString.copyFromUtf8("x")), DocumentKey.fromPathString("r/a"),
            new ProtoValue(ProtoValue.GEO_POINT, new ProtoValue.GeoPoint(1, 2)), List.of(1L), List.of(1L, 0L),
            Values.vectorOf(new double[] {9}), Values.vectorOf(new double[] {1, 2}), m("a", 1L), m("a", 2L), m("__type__", "__max__")};
        for (int i = 1; i < ordered.length; i++) {
            // Only adjacent pairs are compared, as unsigned bytes; a strict order between
            // neighbours orders the whole list. The index i identifies the failing pair.
            assertTrue(i + "", Arrays.compareUnsigned(enc(ordered[i - 1]), enc(ordered[i])) < 0);
        }
        // Integer 1 and double 1.0 encode identically, so the numeric type does not affect order.
        assertArrayEquals(enc(1L), enc(1.0));
        // The sign of zero does not affect the encoding either.
        assertArrayEquals(enc(0.0), enc(-0.0));
        // A field reference has no index encoding and is refused.
        assertThrows(IllegalArgumentException.class, () -> enc(new ProtoValue(ProtoValue.FIELD_REFERENCE, "a")));
    }

    @Test
    public void cacheKeyAndSingleDocumentKey() {
        FirebaseFirestore db = db();
        ResourcePath a = ResourcePath.fromString("rooms/a");
        // A documents source naming one path, followed by a limit. The cache key joins each
        // stage's rendering with a bar.
        core.PipelineQuery pq = new core.PipelineQuery(g_2.parsePipeline(db, List.of(st("documents", "documents", List.of(m("path", "rooms/a"))), st("limit", "limit", 2))));
        assertEquals("documents(ref(/rooms/a))|limit(2)", pq.getCacheKey());
        // A pipeline over exactly one named document reports that document's key.
        assertEquals(a, pq.getSingleDocumentKey());
        // Target with parent rooms, collection group msgs, one equality filter on a.b, descending
        // order on n, limit 10 and both bounds set.
        core.Target t = new core.Target(ResourcePath.fromString("rooms"), "msgs", List.of(new f6.a0_2(FieldPath.fromDotted("a.b"), "EQUAL", 1L)),
            List.of(new core.Target.OrderBy(FieldPath.fromDotted("n"), 2)), 10, new core.Target.Bound(true, List.of(1L)), new core.Target.Bound(true, List.of(9L)));
        core.TargetQuery tq = new core.TargetQuery(t);
        assertEquals("rooms|cg:msgs|f:a.bEQUAL1,|ob:ndesc|l:10|lb:b:[1]|ub:a:[9]", tq.getCacheKey());
        // key builds the cache key of a rooms query from given filters and one lower-bound value,
        // so each pair below differs only in the input under test.
        java.util.function.BiFunction<List, Object, String> key = (filters, bound) -> new core.TargetQuery(new core.Target(ResourcePath.fromString("rooms"), null, filters, List.of(), -1, new core.Target.Bound(true, List.of(bound)), null)).getCacheKey();
        List n1 = List.of(new f6.a0_2(FieldPath.fromDotted("n"), "EQUAL", 1L));
        // Integer 1 and string "1" must give different keys when used as a filter value.
        assertNotEquals(key.apply(n1, 1L), key.apply(List.of(new f6.a0_2(FieldPath.fromDotted("n"), "EQUAL", "1")), 1L));
        // The same must hold when they are used as a bound value.
        assertNotEquals(key.apply(n1, 1L), key.apply(n1, "1"));
        // Two filters must not render the same as one filter whose single field name spells out
        // their concatenation, so filters have to be delimited in the key.
        assertNotEquals(key.apply(List.of(new f6.a0_2(FieldPath.fromDotted("a"), "EQUAL", 1L), new f6.a0_2(FieldPath.fromDotted("b"), "EQUAL", 2L)), 1L),
            key.apply(List.of(new f6.a0_2(FieldPath.of(List.of("aEQUAL1b")), "EQUAL", 2L)), 1L));
        // assertSame: the query's key is the target's own canonicalId object.
        assertSame(t.canonicalId, tq.getCacheKey());
        // A target whose path is a document path, with no filters, orders or bounds, reports that
        // path as its single document key.
        assertEquals(a, new core.TargetQuery(new core.Target(a, null, List.of(), List.of(), -1, null, null)).getSingleDocumentKey());
    }
}
