package rpc;

/** Receives a call's responses and its final status. */
public abstract class CallListener {
    public void onMessage(Object message) {
    }

    public abstract void onClose(CallStatus status, Headers trailers);
}
