/*
 * Wraps each backend call so that calls are recorded from start until their first close, which
 * lets fail close them all with one status. A call leaves the map on its first close, whether that
 * close comes from the backend or from fail. The closed flag and the map are guarded by the
 * connection's monitor. After shutdown, newCall returns a LogSink instead of a backend call.
 */
package transport;

import rpc.Call;
import rpc.CallListener;
import rpc.CallStatus;
import rpc.Headers;

import java.util.LinkedHashMap;

/**
 * The client's connection to the backend at a host. It tracks open calls so a failed transport
 * closes them all; after shutdown new calls close at once (LogSink level 2).
 */
public final class Connection {
    public final String host;
    public final app.dispatch.KeepaliveManager keepalive = new app.dispatch.KeepaliveManager();
    /**
     * Insertion-ordered, so fail closes calls in the order they were started.
     */
    private final LinkedHashMap<Call, CallListener> open = new LinkedHashMap<>();
    private boolean closed;

    public Connection(String host) {
        this.host = host;
        keepalive.pinger = new Pinger();
        keepalive.pinger.transport = this;
    }

    /**
     * Checking closed under the lock means no backend call is created once shutdown has set the
     * flag.
     */
    public synchronized Call newCall(com.google.android.gms.common.api.internal.s_2 method) {
        if (closed) {
            return new app.dispatch.LogSink(2);
        }
        return new Tracked(backend.Backend.newCall(host, method.fullMethodName));
    }

    /** Closes every open call with the status. */
    public void fail(CallStatus status) {
        // The calls are copied and the map is cleared under the lock, but cancelled and closed
        // outside it, so listener code runs without holding the connection's lock.
        Object[] calls;
        synchronized (this) {
            calls = open.entrySet().toArray();
            open.clear();
        }
        // Each backend call is cancelled and its listener is given the status. A later onClose
        // from the backend is dropped because the entry is already gone, so each listener is
        // closed once.
        for (Object o : calls) {
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            ((Tracked) e.getKey()).inner.cancel(status.description, null);
            ((CallListener) e.getValue()).onClose(status, new Headers());
        }
    }

    public void shutdown() {
        synchronized (this) {
            closed = true;
        }
        // Setting closed before failing stops new calls from reaching the backend while the
        // existing ones are closed with the CLOSED status.
        fail(app.dispatch.Statuses.CLOSED);
    }

    private final class Tracked extends Call {
        final Call inner;

        Tracked(Call inner) {
            this.inner = inner;
        }

        @Override
        public void start(CallListener listener, Headers headers) {
            synchronized (Connection.this) {
                // Registered before the backend call starts, so a fail that arrives right after
                // start still reaches this listener.
                open.put(this, listener);
            }
            inner.start(new CallListener() {
                @Override
                public void onMessage(Object message) {
                    listener.onMessage(message);
                }

                @Override
                public void onClose(CallStatus status, Headers trailers) {
                    boolean tracked;
                    synchronized (Connection.this) {
                        // Only the close that removes the entry is delivered. If fail already
                        // removed it, this close is ignored, which gives each listener at most one
                        // onClose.
                        tracked = open.remove(Tracked.this) != null;
                    }
                    if (tracked) {
                        listener.onClose(status, trailers);
                    }
                }
            }, headers);
        }

        @Override
        public void request(int count) {
            inner.request(count);
        }

        @Override
        public void send(Object message) {
            inner.send(message);
        }

        @Override
        public void halfClose() {
            inner.halfClose();
        }

        @Override
        public void cancel(String message, Throwable cause) {
            inner.cancel(message, cause);
        }
    }
}
