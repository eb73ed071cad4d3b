package b2;

import java.util.List;

/** Writes the messages in a byte buffer to every output, at the given time. */
public final class MessageWriter {
    private MessageWriter() {
    }

    /** The rest of the buffer is one message. */
    public static void writeWhole(long timeUs, media.TsPacketReader data, List<SampleQueue> outputs) {
        byte[] message = new byte[data.bytesLeft()];
        data.readBytes(message, 0, message.length);
        write(timeUs, message, outputs);
    }

    /** The buffer holds messages, each after a one-byte length. */
    public static void writeLengthPrefixed(long timeUs, media.TsPacketReader data, List<SampleQueue> outputs) {
        while (data.bytesLeft() > 0) {
            byte[] message = new byte[data.readUnsignedByte()];
            data.readBytes(message, 0, message.length);
            write(timeUs, message, outputs);
        }
    }

    private static void write(long timeUs, byte[] message, List<SampleQueue> outputs) {
        for (SampleQueue output : outputs) {
            output.write(timeUs, message);
        }
    }
}
