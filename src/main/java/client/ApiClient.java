package client;

/** A client built by an API's client builder. */
public interface ApiClient {
}
