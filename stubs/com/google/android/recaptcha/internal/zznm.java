package com.google.android.recaptcha.internal;

/** Stand-in for the recaptcha library's invalid protocol message exception. */
public class zznm extends java.io.IOException {
    public zznm(String message) {
        super(message);
    }
}
