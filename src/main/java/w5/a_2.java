package w5;

import java.util.ArrayList;

/** An auth provider: b(listener) registers a listener for its token changes. */
public class a_2 {
    public String uid;
    public final ArrayList listeners = new ArrayList();

    public void b(Object listener) {
        listeners.add(listener);
    }
}
