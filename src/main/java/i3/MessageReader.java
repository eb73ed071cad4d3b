package i3;

/** A stream reader with the outputs its messages are written to. */
public class MessageReader {
    public final java.util.List<b2.SampleQueue> outputs = new java.util.ArrayList<>();
}
