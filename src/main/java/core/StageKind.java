package core;

/** The kind of a pipeline's source stage (the enum names are the upper-case stage names). */
public enum StageKind {
    COLLECTION,
    COLLECTION_GROUP,
    DOCUMENTS,
    DATABASE
}
