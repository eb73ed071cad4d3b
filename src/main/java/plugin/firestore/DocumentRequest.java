package plugin.firestore;

import java.util.Map;

/**
 * A plugin request naming one document, with optional data and set options, the read source
 * ("server", "cache", or null for both) and the server-timestamp behaviour ("estimate",
 * "previous", or null for none).
 */
public class DocumentRequest {
    public String path;
    public Map data;
    public SetOptionsRequest options;
    public String source;
    public String serverTimestampBehavior;
}
