package app.dispatch;

/** Keepalive of a transport: a failed ping (KeepaliveRunnable mode 1) fails the pinger's transport. */
public final class KeepaliveManager {
    public transport.Pinger pinger;
}
