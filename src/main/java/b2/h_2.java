package b2;

/** Maps a time in microseconds to a position in a stream. */
public interface h_2 {
    long e(long timeUs);
}
