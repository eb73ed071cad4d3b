package transport;

/** Holds the stream that bytes are written to. */
public final class OutputHolder {
    public Object output;
}
