package k8;

import java.util.HashMap;

/** The auth plugin's registry of auth instances by app name. */
public class p_2 {
    public static final HashMap z = new HashMap();
}
