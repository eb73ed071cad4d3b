package proto;

import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class Streams {
    private Streams() {}

    /** Reads the stream to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
