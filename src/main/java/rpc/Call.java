package rpc;

/** One client call: start it with a listener, ask for responses, send requests, then half-close or cancel. */
public abstract class Call {
    public abstract void start(CallListener listener, Headers headers);

    public abstract void request(int count);

    public abstract void send(Object message);

    public abstract void halfClose();

    public abstract void cancel(String message, Throwable cause);
}
