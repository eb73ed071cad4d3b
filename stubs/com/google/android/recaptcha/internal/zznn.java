package com.google.android.recaptcha.internal;

/** Stand-in for the recaptcha library's malformed message exception. */
public class zznn extends java.io.IOException {
    public zznn(String message) {
        super(message);
    }
}
