package androidx.lifecycle;

import java.util.ArrayList;

/** A lifecycle registry: e(event) moves the state and passes the event to every observer. */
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
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public Lifecycle.State getCurrentState() {
        return state;
    }

    public void e(m_2 event) {
        Lifecycle.Event lifecycleEvent = Lifecycle.Event.valueOf(event.name());
        state = lifecycleEvent.getTargetState();
        // A copy, so an observer may remove itself while being told.
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, lifecycleEvent);
        }
    }
}
