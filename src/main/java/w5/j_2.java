package w5;

import java.util.List;

/** A query result holding a list (may be null). */
public class j_2 {
    public final List a;

    public j_2(List a) {
        this.a = a;
    }
}
