package plugin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The document-database plugin: the background executor of its calls, the instances it
 * created (by "appName/database") and its live transactions.
 */
public class FirestorePlugin {
    public static final HashMap instanceCache = new HashMap();
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public final messages.TransactionStore transactionStore = new messages.TransactionStore();
    public final HashMap<String, txhandler.TransactionStreamHandler> transactions = new HashMap<>();

    /** Starts a transaction; each attempt first sends {"appName": ..} to the sink. Returns its id. */
    public synchronized String startTransaction(plugin.firestore.InstanceRequest instance, long timeout, int maxAttempts, plugin.channel.EventSinkWrapper sink) {
        FirebaseFirestore firestore = plugin.firestore.FirestorePlugin.getFirestore(instance);
        String id = UUID.randomUUID().toString();
        txhandler.TransactionStreamHandler handler = new txhandler.TransactionStreamHandler(new firestore.api.TransactionKey(transactionStore, id), firestore, timeout, maxAttempts);
        transactions.put(id, handler);
        handler.onListen(sink);
        return id;
    }

    /** The Dart side's operations and outcome for the current attempt of transaction id. */
    public synchronized void storeTransactionResult(String id, messages.TransactionOutcome outcome, List operations) {
        transactions.get(id).receiveResult(outcome, operations);
    }

    /** Fails the attempts still waiting, then terminates every cached instance. */
    public synchronized void releaseResources() throws Exception {
        for (txhandler.TransactionStreamHandler handler : transactions.values()) {
            handler.receiveResult(messages.TransactionOutcome.FAILURE, new ArrayList());
        }
        transactions.clear();
        transactionStore.transactions.clear();
        for (Object firestore : new ArrayList(instanceCache.values())) {
            Tasks.await(((FirebaseFirestore) firestore).terminate());
        }
    }

    /** Releases everything on the executor (TaskDispatcher 23); the task ends when it is done. */
    public Task reset() {
        TaskCompletionSource source = new TaskCompletionSource();
        executor.execute(new firestore.api.TaskDispatcher(23, this, source));
        return source.getTask();
    }
}
