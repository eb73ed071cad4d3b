package w5;

import java.util.ArrayList;

/** An auth provider: addListener registers a listener (a Runnable) that is run when its user changes. */
public class AuthProvider {
    public String uid;
    public final ArrayList listeners = new ArrayList();

    public void addListener(Object listener) {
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
