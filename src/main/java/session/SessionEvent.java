package session;

/** An incoming session event: an optional entry and the id it is registered under. */
public record SessionEvent(SessionEntry entry, int id) {
}
