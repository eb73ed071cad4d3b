package j9;

/** The failure held in a result box. */
public class e {
    public final Throwable exception;

    public e(Throwable exception) {
        this.exception = exception;
    }
}
