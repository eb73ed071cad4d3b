package txhandler;

import java.util.HashMap;

/** Emits the map to the sink (run on the main thread); tag 2 then ends the stream. */
public class SinkEmitTask implements Runnable {
    public final sinks.EventSink sink;
    public final HashMap value;
    public final int tag;

    public SinkEmitTask(sinks.EventSink sink, HashMap value, int tag) {
        this.sink = sink;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public void run() {
        sink.success(value);
        if (tag == 2) {
            ((plugin.channel.EventSinkWrapper) sink).endOfStream();
        }
    }
}
