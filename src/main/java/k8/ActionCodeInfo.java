package k8;

/** Action-code info: the operation and its data. */
public class ActionCodeInfo {
    public final ActionCodeOperation operation;
    public final ActionCodeData data;

    public ActionCodeInfo(ActionCodeOperation operation, ActionCodeData data) {
        this.operation = operation;
        this.data = data;
    }
}
