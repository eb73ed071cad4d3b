/*
 * Wraps a ResourcePath that names a document; the constructor checks that the path has an even,
 * nonzero number of segments. Ordering, equality and hashing all come from the path.
 */
package model;

import java.util.TreeMap;

/** The path of one document: an even number of segments. */
public final class DocumentKey extends i6.h_2 implements Comparable {
    public static final collection.KeySet EMPTY_KEY_SET = new collection.KeySet(new TreeMap());

    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        // For example, "rooms/a" passes, while "rooms" or an empty path fails. The message string
        // is built even when the check passes.
        base.Assertions.hardAssert("Not a document key path: " + path, path.length() % 2 == 0 && path.length() > 0);
        this.path = path;
    }

    public static DocumentKey fromPathString(String path) {
        return new DocumentKey(ResourcePath.fromString(path));
    }

    /** The collection path the document lives in. */
    public ResourcePath collection() {
        // For example, rooms/a/messages/m gives rooms/a/messages.
        return path.parent();
    }

    @Override
    public int compareTo(Object o) {
        return path.compareTo(((DocumentKey) o).path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && path.equals(((DocumentKey) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.canonicalString();
    }
}
