package streams;

/** Holds the stream that just opened. */
public final class StreamHolder {
    public Object stream;
}
