package d1;

/** Decoder counters of one period: g and e are added to the statistics' y and z totals. */
public class Counters {
    public int g;
    public int e;
}
