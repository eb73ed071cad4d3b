/*
 * Remembers the last audio capabilities reported for the routed device and runs the optional
 * listener only when a report differs from them.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;

/** Keeps the capabilities of the device audio is routed to; listener runs when they change. */
public class CapabilitiesReceiver {
    public final Context context;
    public final AudioAttributes audioAttributes;
    public AudioDeviceInfo routedDevice;
    public AudioCapabilities capabilities;
    public Runnable listener;

    public CapabilitiesReceiver(Context context, AudioAttributes audioAttributes) {
        this.context = context;
        this.audioAttributes = audioAttributes;
    }

    public void onCapabilitiesChanged(AudioCapabilities newCapabilities) {
        // Equality compares encodings and channel count, so the first report always differs from
        // the initial null.
        if (!newCapabilities.equals(capabilities)) {
            capabilities = newCapabilities;
            if (listener != null) {
                listener.run();
            }
        }
    }
}
