package transport;

/** Sends keepalive pings over a transport (the connection). */
public final class Pinger {
    public Object transport;
}
