package a1;

/** Consumer of a timestamped message in a byte buffer. */
public interface z_2 {
    void c(long timeUs, media.TsPacketReader data);
}
