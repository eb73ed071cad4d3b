package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import java.util.ArrayDeque;

/**
 * Callback of a codec in asynchronous mode: keeps the buffers the codec hands out until they are
 * used. Flushes are counted in pendingFlushes; each completed one is DispatchRunnable kind 19.
 */
public class CodecCallback extends MediaCodec.Callback {
    public final Object lock = new Object();
    public final ArrayDeque<Integer> inputBuffers = new ArrayDeque<>();
    public final ArrayDeque<Integer> outputBuffers = new ArrayDeque<>();
    public boolean shutDown;
    public long pendingFlushes;
    public IllegalStateException error;

    /** The buffers handed out before a flush are no longer valid. */
    public void flush() {
        inputBuffers.clear();
        outputBuffers.clear();
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        synchronized (lock) {
            inputBuffers.add(index);
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        synchronized (lock) {
            outputBuffers.add(index);
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        synchronized (lock) {
            error = e;
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // The output format is read from the codec when needed; nothing is kept here.
    }
}
