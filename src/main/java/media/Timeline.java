/*
 * Holds the period uids and each period's start within its window in two arrays indexed alike.
 * Lookups scan the uids and copy the match into a Period the caller supplies.
 */
package media;

/** The periods the player can play, in order. Each period is shown in a window of its own. */
public class Timeline {
    public static final Timeline EMPTY = new Timeline(new Object[0], new long[0]);

    public final Object[] periodUids;
    public final long[] positionsInWindowUs;

    public Timeline(Object[] periodUids, long[] positionsInWindowUs) {
        this.periodUids = periodUids;
        this.positionsInWindowUs = positionsInWindowUs;
    }

    public boolean isEmpty() {
        return periodUids.length == 0;
    }

    public int indexOfPeriod(Object uid) {
        for (int i = 0; i < periodUids.length; i++) {
            // A linear scan that calls equals on the stored uid; the first match wins.
            if (periodUids[i].equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    public Period getPeriodByUid(Object uid, Period out) {
        int index = indexOfPeriod(uid);
        out.uid = uid;
        out.windowIndex = index;
        // An unknown uid leaves windowIndex at -1 and the position at 0. The same out object is
        // filled and returned.
        out.positionInWindowUs = index == -1 ? 0 : positionsInWindowUs[index];
        return out;
    }
}
