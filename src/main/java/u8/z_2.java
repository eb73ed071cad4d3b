package u8;

/** Action-code info; a() is its email. */
public abstract class z_2 {
    public abstract String a();
}
