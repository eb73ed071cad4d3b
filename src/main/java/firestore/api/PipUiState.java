package firestore.api;

/** A picture-in-picture UI state; kind selects what it reports. */
public class PipUiState {
    public static final PipUiState DEFAULT = new PipUiState(0);
    public final int kind;

    public PipUiState(int kind) {
        this.kind = kind;
    }
}
