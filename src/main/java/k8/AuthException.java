package k8;

/** An auth plugin error. */
public class AuthException extends plugin.PluginException {
    public AuthException(String code, String message, Object details) {
        super(code, message, details);
    }
}
