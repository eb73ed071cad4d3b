package media.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one player part. send delivers an event to every listener in the order they
 * were added; after release nothing is delivered and nothing can be added.
 */
public class ListenerSet {
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    public boolean released;

    public void add(Object listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    /** The id only labels the event (-1 = none); every id is delivered the same way. */
    public void send(int eventId, ListenerEvent event) {
        if (released) {
            return;
        }
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
