package stages;

/** Sort direction of an Ordering. */
public enum SortDirection {
    ASCENDING,
    DESCENDING
}
