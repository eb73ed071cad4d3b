package w5;

/** Email-change info: a is the email, b the previous email. */
public class f0_2 extends u8.z_2 {
    public final String a;
    public final String b;

    public f0_2(String a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String a() {
        return a;
    }
}
