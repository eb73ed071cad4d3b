package w5;

import java.util.List;

/** A query result holding a list (may be null). */
public class ListResult {
    public final List values;

    public ListResult(List values) {
        this.values = values;
    }
}
