package plugin.firestore;

import java.util.Map;

/** One write of a batch or transaction: its type, the document path, the data and set options. */
public class WriteOperation {
    public WriteType type;
    public String path;
    public Map data;
    public SetOptionsRequest options;
}
