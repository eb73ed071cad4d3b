package t1;

/** Where and how much a load read. */
public class LoadEventInfo {
    public final android.net.Uri uri;
    public final long bytesLoaded;

    public LoadEventInfo(android.net.Uri uri, long bytesLoaded) {
        this.uri = uri;
        this.bytesLoaded = bytesLoaded;
    }
}
