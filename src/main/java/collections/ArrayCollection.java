/*
 * Wraps an array as a Collection without copying it, so later writes to the array show through;
 * size is the array length.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** A fixed collection over an array; toString lists the elements, marking itself. */
public class ArrayCollection extends AbstractCollection {
    public final Object[] items;

    public ArrayCollection(Object[] items) {
        this.items = items;
    }

    @Override
    public Iterator iterator() {
        // Iterates through an Arrays.asList view, whose iterator rejects remove.
        return Arrays.asList(items).iterator();
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public String toString() {
        // Hands the whole range and the collection itself to formatCollection.
        return com.google.android.gms.internal.auth.g_2.formatCollection(items, 0, items.length, this);
    }
}
