package rpc;

import java.util.HashMap;

/** Call metadata as name to value. */
public final class Headers {
    public final HashMap<String, String> values = new HashMap<>();
}
