package session;

/** A session's state: its controller and the latest resume token. */
public class SessionState {
    public SessionController controller;
    public String token;
}
