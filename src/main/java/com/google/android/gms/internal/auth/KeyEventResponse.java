package com.google.android.gms.internal.auth;

/** The response to a key event: reply(handled) records whether the Dart side handled it. */
public class KeyEventResponse {
    public Boolean handled;

    public void reply(boolean handled) {
        this.handled = handled;
    }
}
