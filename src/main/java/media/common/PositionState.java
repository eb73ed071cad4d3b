package media.common;

/** A playback position: the window and the position in it. */
public class PositionState {
    public final int windowIndex;
    public final long positionUs;

    public PositionState(int windowIndex, long positionUs) {
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
