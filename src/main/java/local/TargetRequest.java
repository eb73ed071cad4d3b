package local;

/** Receives an allocated target id and its data. */
public final class TargetRequest {
    public int targetId;
    public TargetData targetData;
}
