package androidx.lifecycle;

/** Lifecycle events, by the names of Lifecycle.Event. */
public enum m_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
