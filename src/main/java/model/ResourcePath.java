/*
 * An ordered, unmodifiable list of segments used for collection and document paths, compared
 * segment by segment. append and parent return new paths built over copies, so no path changes
 * after it is built.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** A '/'-separated path such as "rooms/a/messages". */
public final class ResourcePath implements Comparable, java.io.Serializable {
    public final List<String> segments;

    public ResourcePath(List<String> segments) {
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach this path; it also rejects null segments.
        this.segments = List.copyOf(segments);
    }

    /** Splits on '/' and drops empty segments. */
    public static ResourcePath fromString(String path) {
        ArrayList<String> list = new ArrayList<>();
        // For example, "/rooms//a/" splits into "", "rooms", "", "a", and only rooms and a are
        // kept.
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return new ResourcePath(list);
    }

    public String segmentAt(int i) {
        return segments.get(i);
    }

    public int length() {
        return segments.size();
    }

    public ResourcePath append(String segment) {
        ArrayList<String> list = new ArrayList<>(segments);
        list.add(segment);
        return new ResourcePath(list);
    }

    public ResourcePath parent() {
        return new ResourcePath(segments.subList(0, segments.size() - 1));
    }

    public String canonicalString() {
        return String.join("/", segments);
    }

    @Override
    public int compareTo(Object o) {
        List<String> other = ((ResourcePath) o).segments;
        // Shared segments are compared as strings, then the shorter path sorts first: "a" < "a/b"
        // < "a/c". Segments are not numeric, so "a/10" < "a/9".
        for (int i = 0; i < segments.size() && i < other.size(); i++) {
            int c = segments.get(i).compareTo(other.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(segments.size(), other.size());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcePath && segments.equals(((ResourcePath) o).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return canonicalString();
    }
}
