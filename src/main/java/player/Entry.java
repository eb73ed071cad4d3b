package player;

/** An entry holding one value (in a transaction attempt: the backend client). */
public final class Entry {
    public Object value;
}
