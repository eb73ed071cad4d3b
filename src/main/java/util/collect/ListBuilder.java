/*
 * Collects items in order; each build copies them with toArray, so later adds never alter a list
 * already built.
 */
package util.collect;

import java.util.ArrayList;

/** Collects items for an immutable list. */
public class ListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public ListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public ReadOnlyList build() {
        return new ReadOnlyList(items.toArray());
    }
}
