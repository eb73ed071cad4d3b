package w0;

/** A player event value, identified by its type. */
public class e {
    public final int type;

    public e(int type) {
        this.type = type;
    }
}
