package com.google.protobuf;

/** Base of the program's protobuf-lite style messages. */
public abstract class a_2 {
}
