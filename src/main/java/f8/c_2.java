package f8;

/** The reply callback of a message channel. */
public interface c_2 {
    void b(Object message);
}
