package core;

/** The user part of one transaction attempt; returns the Task of its work. */
public interface TransactionBody {
    Object apply(store.TransactionContext transaction);
}
