package b2;

/** Stream metadata: e = samples per second, j = total number of samples. */
public class StreamInfo {
    public final int e;
    public final long j;

    public StreamInfo(int e, long j) {
        this.e = e;
        this.j = j;
    }
}
