/*
 * Represents a field path as an immutable, non-empty list of names, and equality, hashing and the
 * dotted text form all go through that list.
 */
package firestore.api;

import java.util.Arrays;
import java.util.List;

/** A path to a field inside a document, such as a.b.c. */
public final class FieldPath implements java.io.Serializable {
    public final List<String> segments;

    private FieldPath(List<String> segments) {
        // Rejects an empty list or any empty name. List.copyOf also rejects null segments, and the
        // copy keeps later changes to the caller's list out.
        if (segments.isEmpty() || segments.contains("")) {
            throw new IllegalArgumentException("A field path needs non-empty segments");
        }
        this.segments = List.copyOf(segments);
    }

    public static FieldPath of(List<String> segments) {
        return new FieldPath(segments);
    }

    /** Splits a dotted path into its segments. */
    public static FieldPath fromDotted(String path) {
        // The -1 limit keeps trailing empty pieces, so a. is rejected, as are a..b and the empty
        // string, while a.b gives the segments a and b.
        return new FieldPath(Arrays.asList(path.split("\\.", -1)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldPath && segments.equals(((FieldPath) o).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    public String canonicalString() {
        return String.join(".", segments);
    }

    @Override
    public String toString() {
        return canonicalString();
    }
}
