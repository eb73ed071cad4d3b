/*
 * Dispatches one analytics-listener callback chosen by an integer tag: tag 4 calls
 * onAudioTrackReleased on the listener, and any other tag throws IllegalArgumentException.
 */
package analytics;

/** Analytics listener event selected by tag: 4 = audio track released. */
public class EventInvoker implements media.util.ListenerEvent {
    public final int tag;

    public EventInvoker(int tag) {
        this.tag = tag;
    }

    @Override
    public void invoke(Object listener) {
        switch (tag) {
            case 4 -> ((e1.AnalyticsListener) listener).onAudioTrackReleased();
            default -> throw new IllegalArgumentException("Unknown event " + tag);
        }
    }
}
