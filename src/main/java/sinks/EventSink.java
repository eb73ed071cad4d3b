package sinks;

/** An event stream to the Dart side: success(value) emits one event. */
public interface EventSink {
    void success(Object value);
}
