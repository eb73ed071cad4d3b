package f8;

/** The reply callback of a message channel. */
public interface MessageReply {
    void b(Object message);
}
