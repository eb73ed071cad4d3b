package i3;

/** A stream reader; c are the outputs its messages are written to. */
public class d0_2 {
    public final java.util.List<b2.SampleQueue> c = new java.util.ArrayList<>();
}
