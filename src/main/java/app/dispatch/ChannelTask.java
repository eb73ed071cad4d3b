package app.dispatch;

/** Tag 10 delivers the channel's queued messages in order, on the channel's executor. */
public class ChannelTask implements Runnable {
    public final ChannelState channel;
    public final int tag;

    public ChannelTask(ChannelState channel, int tag) {
        this.channel = channel;
        this.tag = tag;
    }

    @Override
    public void run() {
        Runnable message;
        while ((message = channel.queue.poll()) != null) {
            message.run();
        }
    }
}
