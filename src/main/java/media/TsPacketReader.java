/*
 * A forward cursor over a byte array. Each read consumes bytes from position, and bytesLeft
 * measures against limit rather than against the array length.
 */
package media;

/** A read cursor over bytes (a transport stream packet or any message buffer). */
public class TsPacketReader {
    public final byte[] data;
    public final int limit;
    public int position;

    public TsPacketReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int readUnsignedByte() {
        // The mask turns a signed byte into 0..255.
        return data[position++] & 0xFF;
    }

    /** Big-endian. */
    public int readInt() {
        // Java evaluates the operands left to right, so the bytes 00 00 01 02 give 258. A first
        // byte of 0x80 or more makes the result negative.
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void readBytes(byte[] out, int offset, int length) {
        System.arraycopy(data, position, out, offset, length);
        position += length;
    }
}
