package b2;

/** Maps a time in microseconds to a position in a stream. */
public interface PositionMapper {
    long e(long timeUs);
}
