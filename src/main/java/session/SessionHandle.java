package session;

/** A snapshot session's handle; holder.state is the session's current SessionState. */
public class SessionHandle {
    public final Holder holder = new Holder();

    /** Holds the session state. */
    public static class Holder {
        public Object state;
    }
}
