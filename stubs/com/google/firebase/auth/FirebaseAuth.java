package com.google.firebase.auth;

/** Stand-in for the sign-in service: an app's auth entry point, without a server; signIn sets the app's user. */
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

    /** Signs in as uid (null signs out): the app's auth provider takes the user and tells its listeners. */
    public void signIn(String uid) {
        ((w5.AuthProvider) app.AppInstance.getInstance(appName).auth.get()).setUid(uid);
    }
}
