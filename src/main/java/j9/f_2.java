package j9;

/** A result box: a value, or a j9.e failure. */
public class f_2 {
    public final Object value;

    public f_2(Object value) {
        this.value = value;
    }
}
