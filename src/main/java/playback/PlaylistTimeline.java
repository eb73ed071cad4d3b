/*
 * Concatenates several timelines into one by joining their period uids and their window positions
 * in argument order, handing both arrays to the base constructor and keeping the parts in
 * timelines.
 */
package playback;

import java.util.ArrayList;

/** The timelines of the playlist items one after another; window indices run on across items. */
public class PlaylistTimeline extends media.Timeline {
    public final media.Timeline[] timelines;

    public PlaylistTimeline(media.Timeline... timelines) {
        // Static helpers build the arrays because nothing may run before the super call.
        super(uids(timelines), positions(timelines));
        this.timelines = timelines;
    }

    private static Object[] uids(media.Timeline[] timelines) {
        ArrayList<Object> uids = new ArrayList<>();
        for (media.Timeline timeline : timelines) {
            uids.addAll(java.util.Arrays.asList(timeline.periodUids));
        }
        return uids.toArray();
    }

    private static long[] positions(media.Timeline[] timelines) {
        int count = 0;
        for (media.Timeline timeline : timelines) {
            count += timeline.positionsInWindowUs.length;
        }
        // Sized first so each part is copied once: parts with 2 and 3 positions fill slots 0 to 1
        // and then 2 to 4.
        long[] positions = new long[count];
        int next = 0;
        for (media.Timeline timeline : timelines) {
            System.arraycopy(timeline.positionsInWindowUs, 0, positions, next, timeline.positionsInWindowUs.length);
            next += timeline.positionsInWindowUs.length;
        }
        return positions;
    }
}
