package w5;

/** Email-change info: the email and the previous email. */
public class EmailChangeInfo extends u8.EmailInfo {
    public final String email;
    public final String previousEmail;

    public EmailChangeInfo(String email, String previousEmail) {
        this.email = email;
        this.previousEmail = previousEmail;
    }

    @Override
    public String email() {
        return email;
    }
}
