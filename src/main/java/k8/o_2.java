package k8;

/** Holds the response target of a key event (a com.google.android.gms.internal.auth.q_2). */
public class o_2 {
    public Object b;
}
