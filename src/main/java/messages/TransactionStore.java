package messages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The live transactions of the plugin, by transaction id. */
public class TransactionStore {
    public final Map transactions = new ConcurrentHashMap();
}
