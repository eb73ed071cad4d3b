package b2;

/** Stream metadata: e = samples per second, j = total number of samples. */
public class u_2 {
    public final int e;
    public final long j;

    public u_2(int e, long j) {
        this.e = e;
        this.j = j;
    }
}
