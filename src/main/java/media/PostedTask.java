package media;

/**
 * Tag 0: tells the audio session's listeners (holder.first, a ListenerSet) the new session id,
 * on the handler thread it is posted to.
 */
public class PostedTask implements Runnable, media.util.ListenerEvent {
    public final common.Holder holder;
    public final Integer value;
    public final int tag;

    public PostedTask(common.Holder holder, Integer value, int tag) {
        this.holder = holder;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public void run() {
        ((media.util.ListenerSet) holder.first).send(-1, this);
    }

    @Override
    public void invoke(Object listener) {
        ((e1.AnalyticsListener) listener).onAudioSessionIdChanged(value);
    }
}
