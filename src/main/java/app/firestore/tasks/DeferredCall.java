/*
 * Event that carries an id and two PositionState values; invoking it casts the target to
 * PlayerListener and passes all three to its onChanged method.
 */
package app.firestore.tasks;

public final class DeferredCall implements media.util.ListenerEvent {
    public final int callId;
    public final media.common.PositionState key;
    public final media.common.PositionState value;

    public DeferredCall(final int callId, final media.common.PositionState key, final media.common.PositionState value) {
        this.callId = callId;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void invoke(final Object o) {
        ((media.common.PlayerListener) o).onChanged(this.callId, this.key, this.value);
    }
}
