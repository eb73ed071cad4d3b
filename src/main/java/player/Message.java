package player;

/** A message to a target, delivered on another thread (DispatchRunnable kind 8). */
public class Message {
    public final MessageTarget target;
    public final int type;
    public final Object content;
    public boolean processed;
    public boolean delivered;

    public Message(MessageTarget target, int type, Object content) {
        this.target = target;
        this.type = type;
        this.content = content;
    }

    /** Wakes any thread waiting on this message. */
    public synchronized void markProcessed(boolean delivered) {
        this.delivered |= delivered;
        processed = true;
        notifyAll();
    }
}
