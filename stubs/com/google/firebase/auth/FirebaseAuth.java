package com.google.firebase.auth;

/** Stand-in for the sign-in service: the default app's auth entry point, without a server. */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    public final String appName;

    public FirebaseAuth(String appName) {
        this.appName = appName;
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth("[DEFAULT]");
        }
        return instance;
    }
}
