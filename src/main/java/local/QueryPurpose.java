package local;

/** Why a target is held. */
public enum QueryPurpose {
    LISTEN, EXISTENCE_FILTER_MISMATCH, LIMBO_RESOLUTION
}
