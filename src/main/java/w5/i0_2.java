package w5;

/** An action-code result: a is the operation code, b its data (may be null). */
public class i0_2 {
    public final int a;
    public final u8.z_2 b;

    public i0_2(int a, u8.z_2 b) {
        this.a = a;
        this.b = b;
    }
}
