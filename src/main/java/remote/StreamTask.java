package remote;

/** Tag 0: start the stream after its backoff. Tag 1: the health check passed (the stream stayed open). */
public final class StreamTask implements Runnable {
    public final ManagedStream stream;
    public final int tag;

    public StreamTask(ManagedStream stream, int tag) {
        this.stream = stream;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag == 0) {
            if (stream.state == StreamState.Backoff) {
                stream.state = StreamState.Initial;
                stream.start();
            }
        } else {
            stream.healthCheck = null;
            if (stream.isOpen()) {
                stream.backoff.reset();
            }
        }
    }
}
