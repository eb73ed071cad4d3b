package androidx.lifecycle;

import java.util.ArrayList;

/**
 * A lifecycle registry: e(event) moves the state and passes the event to every observer; a new
 * observer is first told the events that lead up to the current state.
 */
public class v extends Lifecycle {
    public final LifecycleOwner owner;
    public final ArrayList<LifecycleEventObserver> observers = new ArrayList<>();
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public v(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add((LifecycleEventObserver) observer);
        for (Lifecycle.State at = Lifecycle.State.INITIALIZED; at.compareTo(state) < 0; ) {
            Lifecycle.Event up = Lifecycle.Event.upFrom(at);
            at = up.getTargetState();
            ((LifecycleEventObserver) observer).onStateChanged(owner, up);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public Lifecycle.State getCurrentState() {
        return state;
    }

    public void e(Lifecycle.Event event) {
        state = event.getTargetState();
        // A copy, so an observer may remove itself while being told.
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event);
        }
    }
}
