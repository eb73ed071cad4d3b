package codec;

import java.util.ArrayDeque;

/** Input buffers waiting to be queued to the codec; flush drops them. */
public class BufferEnqueuer {
    public final ArrayDeque<Integer> pending = new ArrayDeque<>();

    public void flush() {
        synchronized (pending) {
            pending.clear();
        }
    }
}
