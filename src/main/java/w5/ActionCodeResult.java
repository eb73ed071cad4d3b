package w5;

/** An action-code result: the operation code and its data (may be null). */
public class ActionCodeResult {
    public final int operation;
    public final u8.EmailInfo data;

    public ActionCodeResult(int operation, u8.EmailInfo data) {
        this.operation = operation;
        this.data = data;
    }
}
