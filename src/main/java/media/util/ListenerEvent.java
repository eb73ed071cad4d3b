package media.util;

/** One event, delivered to one listener at a time by a ListenerSet. */
public interface ListenerEvent {
    void invoke(Object listener);
}
