package o6;

/** Supplies a value; persistence runs it inside a transaction. */
public interface Supplier {
    Object get();
}
