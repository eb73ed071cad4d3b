package stages;

/** Whether a sample is a percentage of the documents or a document count. */
public enum SampleMode {
    PERCENT,
    DOCUMENTS
}
