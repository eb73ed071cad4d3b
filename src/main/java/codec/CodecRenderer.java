package codec;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import playback.FormatInfo;

/**
 * A renderer with a codec. pendingState holds why the codec configured for currentConfig cannot
 * take the next format (bit flags, 0 = it can be kept). Message 1 sets currentConfig.
 */
public class CodecRenderer implements player.MessageTarget {
    public final AtomicReference<Integer> pendingState = new AtomicReference<>();
    public FormatInfo currentConfig;

    /** Adds to reasons: 1 = no codec or another mime type, 2 = sample rate, 4 = channel count. */
    public Integer computeState(FormatInfo format, FormatInfo current, int reasons) {
        if (current == null || !Objects.equals(format.mimeType, current.mimeType)) {
            return reasons | 1;
        }
        if (format.sampleRate != current.sampleRate) {
            reasons |= 2;
        }
        if (format.channelCount != current.channelCount) {
            reasons |= 4;
        }
        return reasons;
    }

    @Override
    public void handle(int type, Object content) throws player.PlayerException {
        if (type != 1) {
            throw new player.PlayerException("Unknown message type: " + type);
        }
        currentConfig = (FormatInfo) content;
    }
}
