package common;

/** Tag 25: a local-documents view built for one user; apply(documents) recomputes and saves their overlays. */
public final class Operation extends a1.LocalDocumentsView {
    public final int tag;

    public Operation(local.DocumentReader reader, local.MutationQueue queue, local.OverlayStore overlays, h6.IndexManager indexManager, int tag) {
        super(reader, queue, overlays, indexManager);
        this.tag = tag;
    }

    public void apply(Object documents) {
        recalculateAndSaveOverlays((java.util.Map) documents);
    }
}
