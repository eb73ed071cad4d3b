package k8;

/** Action-code info: the operation and its data. */
public class x_2 {
    public final a_2 operation;
    public final y_2 data;

    public x_2(a_2 operation, y_2 data) {
        this.operation = operation;
        this.data = data;
    }
}
