package exceptions;

/** A clipboard read failure with the code, message and details the Dart side receives. */
public class ClipboardException extends Exception {
    public final String code;
    public final String details;

    public ClipboardException(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
