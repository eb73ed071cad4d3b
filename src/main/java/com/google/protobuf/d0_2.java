package com.google.protobuf;

/** A message that knows its serialized size. */
public abstract class d0_2 extends a_2 {
    /** The serialized size in bytes (the argument, a schema, is unused and may be null). */
    public abstract int c(Object schema);

    // Wire-size helpers shared by the messages.
    public static int varintSize(long v) {
        int n = 1;
        while ((v & ~0x7FL) != 0) {
            v >>>= 7;
            n++;
        }
        return n;
    }

    /** Size of a length-delimited field with a one-byte tag (field numbers 1..15) or two-byte tag. */
    public static int lengthField(int fieldNumber, int length) {
        return (fieldNumber < 16 ? 1 : 2) + varintSize(length) + length;
    }

    public static int stringField(int fieldNumber, String s) {
        return lengthField(fieldNumber, s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
    }

    /** Size of a map<string, message> entry field. */
    public static int mapEntry(int fieldNumber, String key, d0_2 value) {
        return lengthField(fieldNumber, stringField(1, key) + lengthField(2, value.c(null)));
    }
}
