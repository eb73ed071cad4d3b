package t1;

/** Where and how much a load read. */
public class u_2 {
    public final android.net.Uri uri;
    public final long bytesLoaded;

    public u_2(android.net.Uri uri, long bytesLoaded) {
        this.uri = uri;
        this.bytesLoaded = bytesLoaded;
    }
}
