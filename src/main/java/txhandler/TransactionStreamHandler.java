package txhandler;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import firestore.api.ErrorCode;
import firestore.api.FirestoreException;
import firestore.proto.ServiceSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Runs one plugin transaction. Every attempt is a CallableTask 0 on the plugin's executor: it
 * tells the sink the app name, then waits on semaphore up to timeout ms for receiveResult to hand
 * over the Dart side's operations and outcome. The end reaches the sink as {"complete": true} or
 * as an error (FirestoreTask 15), and the stream ends.
 */
public class TransactionStreamHandler {
    public final firestore.api.TransactionKey key;
    public final FirebaseFirestore firestore;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Semaphore semaphore = new Semaphore(0);
    public final Long timeout;
    public final int maxAttempts;
    public volatile List operations = new ArrayList();
    public volatile messages.TransactionOutcome outcome;

    public TransactionStreamHandler(firestore.api.TransactionKey key, FirebaseFirestore firestore, long timeout, int maxAttempts) {
        this.key = key;
        this.firestore = firestore;
        this.timeout = timeout;
        this.maxAttempts = maxAttempts;
    }

    public void onListen(plugin.channel.EventSinkWrapper sink) {
        TransactionRequest request = new TransactionRequest(this, sink);
        firestore.api.TransactionFunction function = transaction -> Tasks.call(plugin.FirestorePlugin.executor,
                new firestore.api.CallableTask(firestore, request, transaction, 0)).continueWithTask(plugin.FirestorePlugin.executor, attempt -> {
            // An attempt that returns an error fails, so nothing of it is committed.
            messages.TransactionResult result = attempt.isSuccessful() ? (messages.TransactionResult) attempt.getResult() : null;
            return result != null && result.error != null ? Tasks.forException(result.error) : attempt;
        });
        firestore.api.TransactionOptions options = new firestore.api.TransactionOptions();
        options.maxAttempts = maxAttempts;
        Task task = firestore.runTransaction(options, function);
        // Completion listeners without an executor run on the main thread.
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful()) {
                HashMap complete = new HashMap();
                complete.put("complete", true);
                new SinkEmitTask(sink, complete, 2).run();
                return;
            }
            Exception error = done.getException();
            plugin.PluginException reply = ServiceSupport.toPluginError(error);
            FirestoreException failure = error instanceof FirestoreException
                    ? (FirestoreException) error : new FirestoreException(reply.getMessage(), ErrorCode.UNKNOWN);
            new app.firestore.tasks.FirestoreTask(sink, failure, reply.details, 15).run();
        });
    }

    /** The Dart side's answer for the current attempt; it lets the waiting attempt go on. */
    public void receiveResult(messages.TransactionOutcome outcome, List operations) {
        this.outcome = outcome;
        this.operations = operations;
        semaphore.release();
    }
}
