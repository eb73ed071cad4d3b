package extraction;

/** A parser of one media container format. */
public interface StreamExtractor {
}
