package local;

/** A registered query target: the query, its id, the sequence number of its last use and why it is held. */
public final class TargetData {
    public final com.google.android.gms.internal.auth.g_2 target;
    public final int targetId;
    public final long sequenceNumber;
    public final QueryPurpose purpose;

    public TargetData(com.google.android.gms.internal.auth.g_2 target, int targetId, long sequenceNumber, QueryPurpose purpose) {
        this.target = target;
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.purpose = purpose;
    }
}
