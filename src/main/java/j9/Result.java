package j9;

/** A result box: a value, or a j9.Failure. */
public class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
