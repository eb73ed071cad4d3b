package q6;

/** Told when a provider becomes available. */
public interface a_2 {
    void a(b_2 provider);
}
