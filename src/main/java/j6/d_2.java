package j6;

/** A document overlay: the write that gives the local view, and the newest batch it comes from. */
public final class d_2 implements java.io.Serializable {
    public final int a;
    public final h_2 b;

    public d_2(int largestBatchId, h_2 mutation) {
        this.a = largestBatchId;
        this.b = mutation;
    }
}
