package k9;

import java.util.Collections;

/** The empty list. */
public class r_2 {
    public static final Object a = Collections.emptyList();
}
