package formats;

/** The built-in extractor offered by app.support.ThrowHelper's factory. */
public class FormatExtractor implements extraction.StreamExtractor {
}
