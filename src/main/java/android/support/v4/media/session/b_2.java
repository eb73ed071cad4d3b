package android.support.v4.media.session;

/**
 * Static helpers of several libraries merged into one class, plus the instance API of an
 * order-preserving index-byte encoder.
 */
public abstract class b_2 {
    // --- checks (media) ---
    /** Throws IllegalStateException when the state is not as required. */
    public static void x(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws IllegalArgumentException when an argument is not as required. */
    public static void i(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    // --- list helpers (pipelines, documents) ---
    /** A one-element immutable list. */
    public static <T> java.util.List<T> b0(T item) {
        return java.util.Collections.singletonList(item);
    }

    /** The kind of a pipeline's source (first) stage. */
    public static core.StageKind Y(pipelines.Pipeline pipeline) {
        return core.StageKind.valueOf(pipeline.stages().get(0).name.toUpperCase(java.util.Locale.ROOT));
    }

    /** The document paths of a documents source, or null for any other source. */
    public static java.util.List<String> X(pipelines.Pipeline pipeline) {
        if (!(pipeline.stages().get(0) instanceof stages.DocumentsSource)) return null;
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (model.ResourcePath p : ((stages.DocumentsSource) pipeline.stages().get(0)).documents) {
            paths.add(p.canonicalString());
        }
        return paths;
    }

    // --- plugin message converters (document database plugin) ---
    /** Merge fields as field paths: a list of segments, or a dotted string. */
    public static java.util.List c0(java.util.List mergeFields) {
        java.util.ArrayList paths = new java.util.ArrayList();
        for (Object field : mergeFields) {
            paths.add(field instanceof String ? firestore.api.FieldPath.fromDotted((String) field)
                    : firestore.api.FieldPath.of((java.util.List<String>) field));
        }
        return paths;
    }

    /** The read source code of DocumentReference.get: 0 server and cache, 1 server, 2 cache. */
    public static int f0(String source) {
        return "server".equals(source) ? 1 : "cache".equals(source) ? 2 : 0;
    }

    /** "estimate" or "previous"; anything else leaves server timestamps null. */
    public static firestore.api.ServerTimestampBehavior e0(String behavior) {
        return "estimate".equals(behavior) ? firestore.api.ServerTimestampBehavior.ESTIMATE
                : "previous".equals(behavior) ? firestore.api.ServerTimestampBehavior.PREVIOUS
                : firestore.api.ServerTimestampBehavior.DEFAULT;
    }

    /** The reply for a snapshot: path, data (null when missing) and metadata. */
    public static Object v0(firestore.api.DocumentSnapshot snapshot, firestore.api.ServerTimestampBehavior behavior) {
        java.util.HashMap metadata = new java.util.HashMap();
        metadata.put("hasPendingWrites", snapshot.hasPendingWrites);
        metadata.put("isFromCache", snapshot.fromCache);
        java.util.HashMap reply = new java.util.HashMap();
        reply.put("path", snapshot.key.path.canonicalString());
        reply.put("data", snapshot.getDataWithBehavior(behavior));
        reply.put("metadata", metadata);
        return reply;
    }


    // --- auth plugin converters ---
    /** The auth plugin error for a failed task (the exception may be null). */
    public static k8.AuthException h0(Exception exception) {
        if (exception instanceof plugin.PluginException) {
            plugin.PluginException error = (plugin.PluginException) exception;
            return new k8.AuthException(error.code, error.getMessage(), error.details);
        }
        return new k8.AuthException("unknown", exception == null ? null : exception.getMessage(), null);
    }


    // --- index-byte encoder (instance API) ---
    // Each write keeps the order: the bytes of two values, compared unsigned and lexicographically,
    // compare like the values. Numbers are fixed-width; strings and bytes have each 0x00 byte
    // escaped as 00 FF and end with 00 01, so no encoding is a prefix of another.
    public final java.io.ByteArrayOutputStream indexBytes = new java.io.ByteArrayOutputStream();

    /** A concrete encoder, e.g. for g_2.writeProtoValue(value, new b_2.IndexEncoder()). */
    public static final class IndexEncoder extends b_2 {
    }

    public byte[] encodedBytes() {
        return indexBytes.toByteArray();
    }

    /** A signed number or tag: 8 bytes big-endian with the sign bit flipped. */
    public void B0(long value) {
        long v = value ^ Long.MIN_VALUE;
        for (int shift = 56; shift >= 0; shift -= 8) indexBytes.write((int) (v >>> shift));
    }

    /** A double: its bits, made to sort as unsigned (negatives inverted, positives sign-flipped). */
    public void z0(double value) {
        long bits = Double.doubleToLongBits(value);
        B0(bits < 0 ? ~bits ^ Long.MIN_VALUE : bits);
    }

    /** A string as its UTF-8 bytes (their order is the code-point order). */
    public void C0(String value) {
        writeEscaped(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public void y0(com.google.protobuf.ByteString value) {
        writeEscaped(value.toByteArray());
    }

    private void writeEscaped(byte[] bytes) {
        for (byte b : bytes) {
            indexBytes.write(b);
            if (b == 0) indexBytes.write(0xFF);
        }
        indexBytes.write(0);
        indexBytes.write(1);
    }
}
