package q1;

/** Data of one load; a is the type of data loaded. */
public class g_2 {
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
