package app.dispatch;

/** Status constants of calls. */
public final class Statuses {
    /** What a call on a closed connection reports. */
    public static final rpc.CallStatus CLOSED = new rpc.CallStatus(firestore.api.ErrorCode.UNAVAILABLE, "Connection closed");
}
