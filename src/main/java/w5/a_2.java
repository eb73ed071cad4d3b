package w5;

import java.util.ArrayList;

/** An auth provider: b(listener) registers a listener (a Runnable) that is run when its user changes. */
public class a_2 {
    public String uid;
    public final ArrayList listeners = new ArrayList();

    public void b(Object listener) {
        listeners.add(listener);
    }

    /** The signed-in user changed (a null uid is signed out). */
    public void setUid(String uid) {
        this.uid = uid;
        for (Object listener : new ArrayList(listeners)) {
            ((Runnable) listener).run();
        }
    }
}
