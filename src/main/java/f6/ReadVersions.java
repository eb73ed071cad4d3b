package f6;

import java.util.HashMap;

/** The read side of a transaction: the version of each document read (key to i6.n_2). */
public class ReadVersions {
    public final HashMap versions = new HashMap();
}
