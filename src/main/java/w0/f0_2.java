package w0;

/** A player error. */
public class f0_2 extends Exception {
    public f0_2(String message) {
        super(message);
    }
}
