package stages;

/** Vector distance of find_nearest; sent as the lower-case name. */
public enum DistanceMeasure {
    EUCLIDEAN,
    COSINE,
    DOT_PRODUCT
}
