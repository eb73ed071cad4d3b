package remote;

/** Lifecycle of a managed stream. */
public enum StreamState {
    Initial, Starting, Open, Error, Backoff
}
