package androidx.credentials.playservices;

/** Stand-in for the credentials library's hidden sign-in activity: c is its request code. */
public class HiddenActivity {
    public static int c = 1;
}
