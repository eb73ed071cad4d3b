package session;

/** One entry of a session, e.g. a snapshot to deliver. */
public record SessionEntry(Object value) {
}
