package com.google.protobuf;

/** A protobuf extension registry. The program's messages have no extensions, so it holds none. */
public final class u_2 {
    public static final u_2 EMPTY = new u_2();
}
