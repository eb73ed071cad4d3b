package events;

/** An analytics event waiting to be processed: its id and the listener event to deliver. */
public class Event {
    public final int eventId;
    public final media.util.ListenerEvent invoker;

    public Event(int eventId, media.util.ListenerEvent invoker) {
        this.eventId = eventId;
        this.invoker = invoker;
    }
}
