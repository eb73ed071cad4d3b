/*
 * Forwards media-metrics events to the one platform PlaybackSession given at construction; each
 * static method takes the bridge and an event and passes the event unchanged to the session's
 * matching report call.
 */
package analytics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackSession;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

/** Hands media-metrics events to the platform playback session (TaskDispatcher tags 4-8). */
public final class MediaMetricsBridge {
    /**
     * Set once, so every event sent through a bridge reaches the same session.
     */
    public final PlaybackSession session;

    public MediaMetricsBridge(PlaybackSession session) {
        this.session = session;
    }

    public static void reportTrackChange(MediaMetricsBridge bridge, TrackChangeEvent event) {
        bridge.session.reportTrackChangeEvent(event);
    }

    public static void reportNetworkEvent(MediaMetricsBridge bridge, NetworkEvent event) {
        bridge.session.reportNetworkEvent(event);
    }

    public static void reportPlaybackError(MediaMetricsBridge bridge, PlaybackErrorEvent event) {
        bridge.session.reportPlaybackErrorEvent(event);
    }

    /**
     * Metrics go to reportPlaybackMetrics, which takes a PlaybackMetrics summary rather than an
     * event.
     */
    public static void reportPlaybackMetrics(MediaMetricsBridge bridge, PlaybackMetrics metrics) {
        bridge.session.reportPlaybackMetrics(metrics);
    }

    public static void reportPlaybackState(MediaMetricsBridge bridge, PlaybackStateEvent event) {
        bridge.session.reportPlaybackStateEvent(event);
    }
}
