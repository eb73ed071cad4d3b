/*
 * Wraps the given TreeMap without copying it, iterating entries in key order through an
 * unmodifiable view whose iterator rejects remove.
 */
package z5;

import java.util.Iterator;
import java.util.TreeMap;

/** An immutable sorted map of documents by key. */
public final class ImmutableSortedMap {
    private final TreeMap map;

    public ImmutableSortedMap(TreeMap map) {
        this.map = map;
    }

    public Iterator iterator() {
        return java.util.Collections.unmodifiableMap(map).entrySet().iterator();
    }

    public int size() {
        return map.size();
    }
}
