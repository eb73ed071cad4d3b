package com.google.android.gms.internal.auth;

/** The response to a key event: c(handled) records whether the Dart side handled it. */
public class q_2 {
    public Boolean handled;

    public void c(boolean handled) {
        this.handled = handled;
    }
}
