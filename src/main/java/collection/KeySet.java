package collection;

import java.util.TreeMap;

/** Immutable sorted set of document keys, backed by a map; insert returns a new set. */
public final class KeySet {
    public final TreeMap map;

    public KeySet(TreeMap map) {
        this.map = map;
    }

    public KeySet insert(model.DocumentKey key) {
        TreeMap copy = new TreeMap(map);
        copy.put(key, Boolean.TRUE);
        return new KeySet(copy);
    }
}
