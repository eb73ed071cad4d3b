package util.collect;

import java.util.AbstractList;

/** An immutable list. */
public class ReadOnlyList extends AbstractList<Object> {
    public static final ReadOnlyList EMPTY = new ReadOnlyList(new Object[0]);

    private final Object[] items;

    public ReadOnlyList(Object[] items) {
        this.items = items;
    }

    /** The list is already immutable, so the copy is the list itself. */
    public static ReadOnlyList copyOf(ReadOnlyList list) {
        return list;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
