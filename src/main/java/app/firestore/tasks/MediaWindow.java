/*
 * Immutable value holding a MediaPeriodId, four long values and five flags. The constructor checks
 * how the flags combine before it stores anything. withStartTime and withEndTime return this when
 * the time is unchanged, and otherwise a copy that differs in that one field. equals and hashCode
 * use all ten fields.
 */
package app.firestore.tasks;

import java.util.Objects;

public final class MediaWindow {
    public final boolean looping;
    public final boolean ready;
    public final boolean seekable;
    public final mediasource.MediaPeriodId owner;
    public final long startTime;
    public final boolean visible;
    public final long endTime;
    public final boolean locked;
    public final long sizeLimit;
    public final long offset;

    public MediaWindow(final mediasource.MediaPeriodId owner, final long startTime, final long endTime, final long sizeLimit, final long offset, final boolean visible, final boolean locked, final boolean ready, final boolean seekable, final boolean looping) {
        // Each check below receives false for a combination that is not allowed. This one is false
        // only for looping without ready, and the next only for seekable without ready.
        android.support.v4.media.session.b_2.i(!looping | ready);
        int seekableValid;
        if ((!seekable | ready)) {
            seekableValid = 1;
        }
        else {
            seekableValid = 0;
        }
        android.support.v4.media.session.b_2.i((seekableValid != 0));
        boolean lockedValid = false;
        // a locked window must have none of ready, seekable or looping set
        lockedCheck: {
            // The block starts valid, turns false once locked is seen, and turns true again only
            // if ready, seekable and looping are all false. Example: locked with seekable true
            // gives false.
            lockedValid = true;
            if (!locked) {
                break lockedCheck;
            }
            lockedValid = false;
            if (ready) {
                break lockedCheck;
            }
            if (seekable) {
                break lockedCheck;
            }
            if (looping) {
                break lockedCheck;
            }
            lockedValid = true;
        }
        android.support.v4.media.session.b_2.i(lockedValid);
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sizeLimit = sizeLimit;
        this.offset = offset;
        this.visible = visible;
        this.locked = locked;
        this.ready = ready;
        this.seekable = seekable;
        this.looping = looping;
    }

    public final MediaWindow withEndTime(final long newEndTime) {
        MediaWindow mediaWindow;
        // Returning this for an unchanged time avoids a copy, so callers may get the same instance
        // back.
        if (newEndTime == this.endTime) {
            mediaWindow = this;
        }
        else {
            mediaWindow = new MediaWindow(this.owner, this.startTime, newEndTime, this.sizeLimit, this.offset, this.visible, this.locked, this.ready, this.seekable, this.looping);
        }
        return mediaWindow;
    }

    public final MediaWindow withStartTime(final long newStartTime) {
        MediaWindow mediaWindow;
        if (newStartTime == this.startTime) {
            mediaWindow = this;
        }
        else {
            mediaWindow = new MediaWindow(this.owner, newStartTime, this.endTime, this.sizeLimit, this.offset, this.visible, this.locked, this.ready, this.seekable, this.looping);
        }
        return mediaWindow;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean same = true;
        if (this == o) {
            return true;
        }
        if (o == null || MediaWindow.class != o.getClass()) {
            return false;
        }
        final MediaWindow mediaWindow = (MediaWindow)o;
        if (this.startTime != mediaWindow.startTime || this.endTime != mediaWindow.endTime || this.sizeLimit != mediaWindow.sizeLimit || this.offset != mediaWindow.offset || this.visible != mediaWindow.visible || this.locked != mediaWindow.locked || this.ready != mediaWindow.ready || this.seekable != mediaWindow.seekable || this.looping != mediaWindow.looping || !Objects.equals(this.owner, mediaWindow.owner)) {
            same = false;
        }
        return same;
    }

    @Override
    public final int hashCode() {
        // Each long is cut to its low 32 bits, so values that differ only above bit 31 hash alike
        // while equals still tells them apart. Example: startTime 5 and 2^32+5 both add 5.
        final int hashCode = this.owner.hashCode();
        final int startBits = (int)this.startTime;
        final int endBits = (int)this.endTime;
        final int sizeBits = (int)this.sizeLimit;
        final int offsetBits = (int)this.offset;
        int visibleBit;
        if (this.visible) {
            visibleBit = 1;
        }
        else {
            visibleBit = 0;
        }
        int lockedBit;
        if (this.locked) {
            lockedBit = 1;
        }
        else {
            lockedBit = 0;
        }
        int readyBit;
        if (this.ready) {
            readyBit = 1;
        }
        else {
            readyBit = 0;
        }
        int seekableBit;
        if (this.seekable) {
            seekableBit = 1;
        }
        else {
            seekableBit = 0;
        }
        // 527 is 17 × 31, so the hash starts from a seed of 17, adds owner's hash first and folds
        // in each field with multiplier 31, looping last.
        return (((((((((hashCode + 527) * 31 + startBits) * 31 + endBits) * 31 + sizeBits) * 31 + offsetBits) * 31 + visibleBit) * 31 + lockedBit) * 31 + readyBit) * 31 + seekableBit) * 31 + (this.looping ? 1 : 0);
    }
}
