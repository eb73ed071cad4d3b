package w0;

/** Playback parameters: speed and pitch. */
public class c0_2 {
    public final float speed;
    public final float pitch;

    public c0_2(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
