package firestore.api;

/** One change of a query snapshot: the document, the kind of change and its old and new index (-1 = none). */
public final class DocumentChange {
    public final QueryDocumentSnapshot document;
    public final ChangeType type;
    public final Integer oldIndex;
    public final Integer newIndex;

    public DocumentChange(QueryDocumentSnapshot document, ChangeType type, Integer oldIndex, Integer newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }
}
