package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioProfile;
import java.util.Arrays;
import java.util.TreeSet;

/** What an audio output can play: its encodings and its largest channel count. */
public class AudioCapabilities {
    public final int[] encodings;
    public final int maxChannelCount;

    public AudioCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    /**
     * The capabilities of the routed device, from its audio profiles: their encodings and the
     * most channels of their channel masks. A device without profiles is taken as 16-bit PCM
     * stereo. Context and attributes are not needed once the device is known.
     */
    public static AudioCapabilities fromRoutedDevice(Context context, AudioAttributes attributes, AudioDeviceInfo device) {
        TreeSet<Integer> encodings = new TreeSet<>();
        int maxChannels = 0;
        for (AudioProfile profile : device.getAudioProfiles()) {
            encodings.add(profile.getFormat());
            for (int mask : profile.getChannelMasks()) {
                maxChannels = Math.max(maxChannels, Integer.bitCount(mask));
            }
        }
        if (encodings.isEmpty()) {
            return new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        return new AudioCapabilities(encodings.stream().mapToInt(Integer::intValue).toArray(), maxChannels);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioCapabilities && ((AudioCapabilities) o).maxChannelCount == maxChannelCount && Arrays.equals(((AudioCapabilities) o).encodings, encodings);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encodings) * 31 + maxChannelCount;
    }
}
