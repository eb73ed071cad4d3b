package analytics;

/** Audio-sink listener event selected by tag: 27 = the AudioTrack was released. */
public class EventAction implements media.util.ListenerEvent {
    public final int tag;

    public EventAction(int tag) {
        this.tag = tag;
    }

    @Override
    public void invoke(Object listener) {
        switch (tag) {
            case 27 -> ((e1.AnalyticsListener) listener).onAudioTrackReleased();
            default -> throw new IllegalArgumentException("Unknown event " + tag);
        }
    }
}
