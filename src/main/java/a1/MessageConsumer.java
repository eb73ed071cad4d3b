package a1;

/** Consumer of a timestamped message in a byte buffer. */
public interface MessageConsumer {
    void c(long timeUs, media.TsPacketReader data);
}
