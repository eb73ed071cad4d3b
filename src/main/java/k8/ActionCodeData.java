package k8;

/** Action-code data: the email and the previous email. */
public class ActionCodeData {
    public final String email;
    public final String previousEmail;

    public ActionCodeData(String email, String previousEmail) {
        this.email = email;
        this.previousEmail = previousEmail;
    }

    /** defaults marks the fields left at null: bit 1 the email, bit 2 the previous email. */
    public ActionCodeData(String email, int defaults) {
        this((defaults & 1) != 0 ? null : email, null);
    }
}
