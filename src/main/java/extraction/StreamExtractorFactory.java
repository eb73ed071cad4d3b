package extraction;

/** Makes new instances of the extractors it offers. */
public interface StreamExtractorFactory {
    StreamExtractor[] createExtractors();
}
