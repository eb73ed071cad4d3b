package analytics;

/** The periods the analytics collector stamps its events with (both mediasource.MediaPeriodId). */
public class PeriodQueueTracker {
    public Object playingPeriodId;
    public Object readingPeriodId;
}
