package app.dispatch;

/** Holds the state of a message channel. */
public class ChannelHolder {
    public ChannelState channel;
}
