package analytics;

import android.os.SystemClock;
import java.util.HashMap;
import media.util.ListenerEvent;

/**
 * Sends a player's analytics events to its analytics listeners, stamping each with an event time.
 * It also processes queued events (TaskDispatcher tag 9). FirestoreTask 0 updates its player's period
 * queue: events are stamped with the playing period, the audio track's release with the reading one.
 */
public class AnalyticsCollector implements listeners.EventProcessor {
    public final com.google.android.gms.internal.firebase_auth_api.k_2 periodQueueTracker = new com.google.android.gms.internal.firebase_auth_api.k_2();
    /** The player this collector belongs to (set by playback.PlayerImpl). */
    public media.common.Player player;
    public final media.util.ListenerSet listeners = new media.util.ListenerSet();
    /** The time of the latest event of each id. */
    public final HashMap<Integer, e1.EventTime> eventTimes = new HashMap<>();

    public e1.EventTime createEventTime(mediasource.MediaPeriodId periodId) {
        return new e1.EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    public e1.EventTime currentEventTime() {
        return createEventTime((mediasource.MediaPeriodId) periodQueueTracker.e_2);
    }

    public void sendEvent(e1.EventTime eventTime, int eventId, ListenerEvent invoker) {
        eventTimes.put(eventId, eventTime);
        listeners.send(eventId, invoker);
    }

    @Override
    public void process(events.Event event) {
        sendEvent(currentEventTime(), event.eventId, event.invoker);
    }
}
