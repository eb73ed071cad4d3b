package common;

/** Information about the media library. */
public final class LibraryInfo {
    public static final String TAG = "MediaLibraryInfo";

    private LibraryInfo() {
    }
}
