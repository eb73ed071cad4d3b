package remote;

/** A client of the backend that transactions read and commit through (remote.Datastore). */
public interface BackendClient {
}
