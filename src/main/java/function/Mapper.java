package function;

/** A mapping from a document change's parts to a public value (see firestore.api.QueryFactory). */
public interface Mapper {
}
