package k8;

/** Holds the response target of a key event (a com.google.android.gms.internal.auth.KeyEventResponse). */
public class KeyEventResponder {
    public Object response;
}
