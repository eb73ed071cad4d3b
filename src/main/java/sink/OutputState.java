package sink;

/** State of an output; stalled is set when it stops making progress. */
public class OutputState {
    public boolean stalled;
}
