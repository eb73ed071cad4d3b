package codec;

/** One flush of an asynchronous codec (TaskDispatcher tag 28). */
public class CodecFlushTask {
    public final BufferEnqueuer enqueuer;
    public final CodecCallback callback;

    public CodecFlushTask(BufferEnqueuer enqueuer, CodecCallback callback) {
        this.enqueuer = enqueuer;
        this.callback = callback;
    }
}
