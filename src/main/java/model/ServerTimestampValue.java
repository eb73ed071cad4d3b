package model;

/** A server timestamp in a local view until its write is acknowledged: the local write time and the field's previous value. */
public final class ServerTimestampValue implements java.io.Serializable {
    public final firebase.time.Timestamp localWriteTime;
    public final Object previousValue;

    public ServerTimestampValue(firebase.time.Timestamp localWriteTime, Object previousValue) {
        this.localWriteTime = localWriteTime;
        this.previousValue = previousValue;
    }
}
