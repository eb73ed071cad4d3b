package session;

import java.util.HashMap;

/** The session's entries by id. */
public class SessionModel {
    public final Registry registry = new Registry();

    /** The entries registered so far. */
    public static class Registry {
        public final HashMap<Integer, SessionEntry> entries = new HashMap<>();
    }
}
