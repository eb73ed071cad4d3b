package audio;

/** The audio output of a player and its capabilities receiver (null when not tracking). */
public class AudioOutput {
    public CapabilitiesReceiver capabilitiesReceiver;
}
