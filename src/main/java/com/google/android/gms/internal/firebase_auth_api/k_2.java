package com.google.android.gms.internal.firebase_auth_api;

import mediasource.MediaPeriodId;

/**
 * Tracks a player's media period queue: b = the queue, e_2 = the playing (first) id, f = the
 * reading id, d = the id of the player's current window, a_3 = a scratch period. (g_2.kt also
 * names this type as an opaque client-settings parameter.)
 */
public class k_2 {
    public Object b = util.collect.ReadOnlyList.EMPTY;
    public Object e_2;
    public MediaPeriodId f;
    public Object d;
    public Object a_3 = new media.Period();
    /** The timeline of the last state refresh. */
    public media.Timeline timeline = media.Timeline.EMPTY;

    /** The id in queue whose period is in the player's current window; else playing (null for an empty queue). */
    public static MediaPeriodId e(media.common.Player player, util.collect.ReadOnlyList queue, MediaPeriodId playing, media.Period period) {
        media.Timeline timeline = player.currentTimeline();
        int window = player.currentWindowIndex();
        for (Object item : queue) {
            MediaPeriodId id = (MediaPeriodId) item;
            if (timeline.getPeriodByUid(id.periodUid, period).windowIndex == window && window != -1) {
                return id;
            }
        }
        return queue.isEmpty() ? null : playing;
    }

    /** Takes the state's timeline; a current id whose period left the timeline falls back to the playing id. */
    public void n(playback.PlaybackInfo state) {
        timeline = state.timeline;
        if (d != null && timeline.indexOfPeriod(((MediaPeriodId) d).periodUid) == -1) {
            d = e_2;
        }
    }
}
