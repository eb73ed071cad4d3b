package com.google.android.gms.internal.auth;

/** An immutable byte string: h() is its size, f(i) the byte at i. */
public class h0 {
    private final byte[] bytes;

    public h0(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int h() {
        return bytes.length;
    }

    public byte f(int index) {
        return bytes[index];
    }
}
