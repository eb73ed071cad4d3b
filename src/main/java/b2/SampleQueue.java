package b2;

import java.util.ArrayList;

/** An output that keeps the samples written to it with their times. */
public class SampleQueue {
    public final ArrayList<Long> timesUs = new ArrayList<>();
    public final ArrayList<byte[]> samples = new ArrayList<>();

    public void write(long timeUs, byte[] sample) {
        timesUs.add(timeUs);
        samples.add(sample);
    }
}
