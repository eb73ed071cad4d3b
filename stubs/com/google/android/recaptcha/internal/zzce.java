package com.google.android.recaptcha.internal;

/** Stand-in for the recaptcha library's error with two codes and a cause. */
public class zzce extends Exception {
    public final int code;
    public final int detail;

    public zzce(int code, int detail, Throwable cause) {
        super("Error " + code + "/" + detail, cause);
        this.code = code;
        this.detail = detail;
    }
}
