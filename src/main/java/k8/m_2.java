package k8;

/** An auth plugin error. */
public class m_2 extends plugin.PluginException {
    public m_2(String code, String message, Object details) {
        super(code, message, details);
    }
}
