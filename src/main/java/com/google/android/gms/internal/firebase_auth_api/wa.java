package com.google.android.gms.internal.firebase_auth_api;

/** Raised where a branch cannot be reached, or to carry a cause unchecked. */
public class wa extends RuntimeException {
    public wa() {
    }

    public wa(Throwable cause) {
        super(cause);
    }
}
