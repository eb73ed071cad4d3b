package u8;

/** Action-code info with an email. */
public abstract class EmailInfo {
    public abstract String email();
}
