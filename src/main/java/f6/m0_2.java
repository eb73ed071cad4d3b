package f6;

import java.util.HashMap;

/** The read side of a transaction: the version of each document read (key to i6.n_2). */
public class m0_2 {
    public final HashMap b = new HashMap();
}
