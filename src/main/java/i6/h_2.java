package i6;

/** A document key as the index backfill sees it; model.DocumentKey is the implementation. */
public abstract class h_2 implements java.io.Serializable {
}
