package k9;

import java.util.ArrayList;
import java.util.List;

/** Collection helpers. */
public class j_2 {
    /** An independent copy of the list. */
    public static Object T0(List list) {
        return new ArrayList(list);
    }
}
