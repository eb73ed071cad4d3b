package media.common;

/** What the analytics side reads from a player. */
public interface Player {
    media.Timeline currentTimeline();

    int currentWindowIndex();
}
