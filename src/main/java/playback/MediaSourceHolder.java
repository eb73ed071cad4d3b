package playback;

/** One playlist item; its timeline is the item's part of the playlist timeline. */
public class MediaSourceHolder {
    public media.Timeline timeline = media.Timeline.EMPTY;
}
