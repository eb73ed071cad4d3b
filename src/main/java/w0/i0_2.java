package w0;

/** Player listener: d = state changed, t = event, C = track group, B = playback parameters. */
public interface i0_2 {
    void d(a0_2 state);

    void t(e event);

    void C(y0.c_2 group);

    void B(c0_2 parameters);
}
