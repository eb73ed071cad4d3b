package firestore.shared;

/** Hands out target ids, stepping by 2. */
public final class IdCounter {
    public int nextId;

    public IdCounter(int nextId) {
        this.nextId = nextId;
    }
}
