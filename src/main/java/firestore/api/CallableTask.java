/*
 * Computes one of three deferred results chosen by tag, and the three argument fields must have
 * the types the chosen branch casts them to. Tag 0 runs a transaction body driven by a separate
 * stream handler: it registers the transaction, announces it with the app name, blocks until the
 * handler supplies operations or times out, then replays those operations as set, update and
 * delete writes on the core transaction. Tag 1 builds a transaction runner with retry backoff and
 * returns the task it completes. Any other tag submits a wrapped callable to a scheduler's
 * delegate.
 */
package firestore.api;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/*
 * Runs one of several deferred computations; the tag selects the computation
 * and the three arguments carry its inputs.
 */
public final class CallableTask implements Callable
{
    /**
     * Selects the branch in call(); the constructor takes it last, after the three arguments.
     */
    public final int tag;
    public final Object firstArg, secondArg, thirdArg;

    public CallableTask(final Object firstArg, final Object secondArg, final Object thirdArg, final int tag) {
        this.tag = tag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final Object call() {
        switch (tag) {
            default -> {
                // Wraps secondArg's callable and thirdArg's completer in one CompletingCallable
                // and returns what the scheduler's delegate gives back from submit.
                final executors.DelegatingScheduler scheduler = (executors.DelegatingScheduler) firstArg;
                return scheduler.delegate.submit(new executors.CompletingCallable(0, (Callable) secondArg, (futures.FutureCompleter) thirdArg));
            }
            case 0 -> {
                final FirebaseFirestore firestore = (FirebaseFirestore) firstArg;
                final txhandler.TransactionRequest request = (txhandler.TransactionRequest) secondArg;
                final core.CoreTransaction coreTransaction = (core.CoreTransaction) thirdArg;
                Objects.requireNonNull(firestore);
                // The Transaction wraps the same core transaction whose mutations list and
                // written-document set are filled directly below, so writes from either path end
                // up in one list.
                final Transaction transaction = new Transaction(coreTransaction, firestore);
                final ArrayList mutations = coreTransaction.mutations;
                final HashSet writtenDocs = coreTransaction.writtenDocs;
                final txhandler.TransactionStreamHandler handler = request.streamHandler;
                final sinks.EventSink sink = request.sink;
                final TransactionKey key = handler.key;
                final messages.TransactionStore store = (messages.TransactionStore) key.store;
                final String transactionId = (String) key.transactionId;
                // The transaction is stored under the handler's id before the start message is
                // posted, so it is already in the store when the message goes out.
                store.transactions.put(transactionId, transaction);
                // The start message carries only the app name and is posted through the handler's
                // mainHandler rather than emitted on this thread.
                final HashMap message = new HashMap();
                final FirebaseFirestore handlerFirestore = handler.firestore;
                final app.AppInstance appInstance = handlerFirestore.g;
                appInstance.checkNotDeleted();
                message.put("appName", appInstance.name);
                handler.mainHandler.post(new txhandler.SinkEmitTask(sink, message, 1));
                try {
                    // Blocks this thread for up to handler.timeout milliseconds waiting for a
                    // permit; if none arrives, the result carries a DEADLINE_EXCEEDED error and no
                    // operations are applied.
                    if (!handler.semaphore.tryAcquire(handler.timeout.longValue(), TimeUnit.MILLISECONDS)) {
                        return new messages.TransactionResult(new FirestoreException("timed out", ErrorCode.DEADLINE_EXCEEDED));
                    }
                }
                catch (final InterruptedException ex) {
                    // An interrupt is reported with the same DEADLINE_EXCEEDED code; only the
                    // message differs.
                    return new messages.TransactionResult(new FirestoreException("interrupted", ErrorCode.DEADLINE_EXCEEDED));
                }
                // With no operations, or with a FAILURE outcome, an empty result is returned and
                // the core transaction gets no writes.
                if (handler.operations.isEmpty()) {
                    return new messages.TransactionResult();
                }
                if (handler.outcome == messages.TransactionOutcome.FAILURE) {
                    return new messages.TransactionResult();
                }
                // Each operation is resolved to a document reference and dispatched on its type's
                // ordinal: 1 builds a patch, 2 a set and 3 a delete, and any other ordinal is
                // skipped.
                for (final Object element : (List) handler.operations) {
                    final plugin.firestore.WriteOperation operation = (plugin.firestore.WriteOperation) element;
                    final DocumentReference documentReference = handlerFirestore.d(operation.path);
                    final model.DocumentKey documentKey = documentReference.key;
                    final int ordinal = operation.type.ordinal();
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                continue;
                            }
                            // Delete: the precondition comes from the core transaction for this
                            // key, the mutation is appended only while the transaction is not
                            // committed, and the key is recorded as written.
                            firestore.k(documentReference);
                            final mutation.Precondition precondition = coreTransaction.precondition(documentKey);
                            final List deletion = Collections.singletonList(new mutation.DeleteMutation(documentKey, precondition));
                            base.Assertions.hardAssert("A transaction object cannot be used after its update callback has been invoked.",
                                    !coreTransaction.committed);
                            mutations.addAll(deletion);
                            writtenDocs.add(documentKey);
                            continue;
                        }
                        // Set options: merge true wins; otherwise a non-null mergeFields list
                        // selects SetOptions.mergeFieldPaths; with neither, the write overwrites
                        // the whole document.
                        final plugin.firestore.SetOptionsRequest optionsData = operation.options;
                        Objects.requireNonNull(optionsData);
                        final Boolean merge = optionsData.merge;
                        SetOptions setOptions;
                        if (merge != null && merge) {
                            setOptions = SetOptions.MERGE;
                        }
                        else {
                            final List mergeFields = optionsData.mergeFields;
                            if (mergeFields != null) {
                                setOptions = SetOptions.mergeFieldPaths(android.support.v4.media.session.b_2.c0(mergeFields));
                            }
                            else {
                                setOptions = null;
                            }
                        }
                        final Map data = operation.data;
                        Objects.requireNonNull(data);
                        if (setOptions == null) {
                            transaction.set(documentReference, data, SetOptions.OVERWRITE);
                            continue;
                        }
                        transaction.set(documentReference, data, setOptions);
                        continue;
                    }
                    // Update: keys become FieldPath. Strings are split as dotted paths and keys of
                    // any other type are dropped, so a string and a FieldPath naming the same path
                    // collapse into one entry.
                    final Map updateData = operation.data;
                    Objects.requireNonNull(updateData);
                    final HashMap fieldValues = new HashMap();
                    for (final Object field : updateData.keySet()) {
                        if (field instanceof String) {
                            fieldValues.put(FieldPath.fromDotted((String) field), updateData.get(field));
                            continue;
                        }
                        if (field instanceof FieldPath) {
                            fieldValues.put((FieldPath) field, updateData.get(field));
                        }
                    }
                    // The first entry is split off and the rest are flattened into alternating
                    // path and value. Because fieldValues is a HashMap, which entry comes first
                    // depends on hashing, not input order, and an empty map makes next() throw
                    // NoSuchElementException. Example: {"a.b"=1, "c"=2} yields one first pair and
                    // a two-item list.
                    final FieldPath firstField = (FieldPath) fieldValues.keySet().iterator().next();
                    final Object firstValue = fieldValues.get(firstField);
                    final ArrayList moreFieldsAndValues = new ArrayList();
                    for (final Object next : fieldValues.keySet()) {
                        if (next.equals(firstField)) {
                            continue;
                        }
                        moreFieldsAndValues.add(next);
                        moreFieldsAndValues.add(fieldValues.get(next));
                    }
                    final core.ParsedUpdate parsedUpdate = firestore.h.parseUpdateData(util.Util.collectArguments(firstField, firstValue, moreFieldsAndValues.toArray()));
                    firestore.k(documentReference);
                    // A FirestoreException from the update precondition is stored as
                    // lastWriteError instead of thrown, the key is still recorded as written, and
                    // the loop moves to the next operation.
                    try {
                        final mutation.Precondition precondition = coreTransaction.preconditionForUpdate(documentKey);
                        final List patch = Collections.singletonList(new mutation.PatchMutation(documentKey, parsedUpdate.data, parsedUpdate.fieldMask, precondition, parsedUpdate.fieldTransforms));
                        base.Assertions.hardAssert("A transaction object cannot be used after its update callback has been invoked.",
                                !coreTransaction.committed);
                        mutations.addAll(patch);
                    }
                    catch (final FirestoreException exception) {
                        coreTransaction.lastWriteError = exception;
                    }
                    writtenDocs.add(documentKey);
                }
                return new messages.TransactionResult();
            }
            // Tag 1 builds a runner that retries the update function with exponential backoff on
            // the retry-transaction timer, and returns the runner's task at once instead of
            // waiting.
            case 1 -> {
                final core.FirestoreClient client = (core.FirestoreClient) firstArg;
                final TransactionOptions options = (TransactionOptions) secondArg;
                final TransactionFunction updateFunction = (TransactionFunction) thirdArg;
                final core.StoreEngine syncEngine = client.syncEngine;
                final util.AsyncQueue asyncQueue = client.asyncQueue;
                final playback.RemoteStore remoteStore = (playback.RemoteStore) syncEngine.remoteStore;
                final support.TransactionRunner runner = new support.TransactionRunner();
                final TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                runner.taskSource = taskCompletionSource;
                runner.asyncQueue = asyncQueue;
                runner.remoteStore = remoteStore;
                runner.updateFunction = updateFunction;
                runner.attemptsRemaining = options.maxAttempts;
                final util.ExponentialBackoff backoff = new util.ExponentialBackoff(asyncQueue, util.TimerId.RETRY_TRANSACTION);
                runner.backoff = backoff;
                // One attempt is counted before the first run, so maxAttempts 5 leaves
                // attemptsRemaining at 4 while the first attempt runs.
                --runner.attemptsRemaining;
                backoff.backoffAndRun(new tasks.DeferredRunnable(runner, 12));
                return taskCompletionSource.getTask();
            }
        }
    }
}
