package d6;

/**
 * A token source: d is the auth provider once it arrived, c the listener registered with it;
 * p0() takes the provider's current user and counts the change.
 */
public class c_2 {
    public w5.a_2 d;
    public final Object c = this;
    public String uid;
    public int version;

    public void p0() {
        uid = d == null ? null : d.uid;
        version++;
    }
}
