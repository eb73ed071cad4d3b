package h6;

/** Documents read for a backfill pass and the largest batch id of the overlays applied to them. */
public final class g_2 {
    public final int a;
    public final z5.c_2 b;

    private g_2(int largestBatchId, z5.c_2 documents) {
        a = largestBatchId;
        b = documents;
    }

    public static g_2 a(int largestBatchId, Object documents) {
        return new g_2(largestBatchId, (z5.c_2) documents);
    }
}
