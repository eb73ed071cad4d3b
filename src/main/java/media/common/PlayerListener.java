package media.common;

/** Listener of player position changes; callId is the reason of the change. */
public interface PlayerListener {
    void onChanged(int callId, PositionState oldPosition, PositionState newPosition);
}
