package d6;

/**
 * A token source: d is the auth provider once it arrived, c the listener registered with it;
 * p0() takes the provider's current user, counts the change and tells changeListener.
 */
public class c_2 {
    public w5.a_2 d;
    public final Object c = (Runnable) this::p0;
    public String uid;
    public int version;
    public java.util.function.Consumer<auth.User> changeListener;

    public synchronized void p0() {
        uid = d == null ? null : d.uid;
        version++;
        if (changeListener != null) {
            changeListener.accept(new auth.User(uid));
        }
    }
}
