package plugin;

/** An error as the Dart side receives it: a code, a message and optional details. */
public class PluginException extends RuntimeException {
    public final String code;
    public final Object details;

    public PluginException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
