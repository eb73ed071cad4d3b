package channel;

/** An event stream to the Dart side: send(value) emits one event. */
public interface EventOutput {
    void send(Object value);
}
