package plugin.channel;

import java.util.ArrayList;

/**
 * One event channel's stream, in the order the Dart side reads it: events, errors (as
 * PluginException) and the end of the stream, after which nothing more is taken.
 */
public class EventSinkWrapper implements sinks.EventSink, channel.EventOutput {
    public final ArrayList<Object> events = new ArrayList<>();
    public boolean ended;

    @Override
    public synchronized void success(Object value) {
        if (!ended) {
            events.add(value);
        }
    }

    @Override
    public void send(Object value) {
        success(value);
    }

    public synchronized void error(String code, String message, java.util.HashMap details) {
        if (!ended) {
            events.add(new plugin.PluginException(code, message, details));
        }
    }

    public synchronized void endOfStream() {
        ended = true;
    }
}
