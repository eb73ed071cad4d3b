package core;

import java.util.ArrayList;
import java.util.HashSet;

/** Delivers client events; snapshots-in-sync listeners hear of every emitted change. */
public final class EventManager {
    public final Object syncListeners = new HashSet();

    public void raiseSnapshotsInSync() {
        for (Object listener : new ArrayList((HashSet) syncListeners)) {
            ((firestore.api.EventListener) listener).onEvent(null, null);
        }
    }
}
