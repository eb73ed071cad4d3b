/*
 * Bundles many unrelated callback interfaces into one object: each instance holds an integer kind
 * and a target, and every interface method casts target to the type its branch expects and acts on
 * it. The branches cover auth provider setup, document filtering, key-event replies, stream
 * message writing, time-to-position scaling, index backfilling, player listener events, auth task
 * results, and Firestore task continuations. Kind and target are fixed at construction, so callers
 * must pair each kind with the interface method and target type that branch expects. A kind that
 * matches no case falls to that method's default branch, whose cast throws ClassCastException when
 * the target has another type.
 */
package app.callbacks2;

import a1.MessageConsumer;

import android.util.Log;

import b2.PositionMapper;

import firestore.api.QueryRead;
import firestore.api.ErrorCode;
import firestore.api.ReadQuerySnapshot;
import firestore.api.FirestoreException;
import firestore.api.QueryMatcher;
import firestore.api.DocumentLookup;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import f6.a0_2;
import f6.ReadVersions;
import f6.ViewState;

import local.Backfiller;
import h6.RemoteDocumentCache;

import i3.MessageReader;

import i6.k_2;
import i6.n_2;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import k8.AuthException;
import k8.KeyEventResponder;
import k8.ActionCodeInfo;

import o6.Function;
import o6.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

import q1.MediaLoadData;

import t1.LoadEventInfo;

import w0.PlaybackException;
import w0.PlayerEventListener;

import z0.g0_2;
import media.TsPacketReader;
import media.util.ListenerEvent;

public final class MultiCallback implements OnSuccessListener, Continuation, ListenerEvent, q6.DeferredHandler, f8.MessageReply, PositionMapper, Supplier, Function, MessageConsumer, OnCompleteListener {
    /**
     * Selects the branch in every switching method; only method b, method e and the get backfill
     * ignore it and cast target directly.
     */
    public final int kind;
    /**
     * The object each branch acts on, such as a token source, reader, stream, backfiller, listener
     * value or auth reply callback, depending on kind.
     */
    public final Object target;

    /**
     * Only `data` is kept, and kind is always 18. Kind 18 reaches the default branch of invoke,
     * which casts target to MediaLoadData.
     */
    public MultiCallback(e1.EventTime event, LoadEventInfo info, MediaLoadData data, IOException error, boolean flag) {
        super();
        this.kind = 18;
        this.target = data;
    }

    /**
     * Kind 14 only inspects the provider's value, while every other kind installs that value as
     * the token source's auth provider.
     */
    public void a(q6.DeferredProvider provider) {
        switch (this.kind) {
            case 14:
                d6.EmptyProviderCheck checkProvider = (d6.EmptyProviderCheck) this.target;
                synchronized (checkProvider) {
                    // Under the lock, only a null value from the provider returns normally; any
                    // non-null value ends in ClassCastException.
                    if (provider.get() != null) {
                        throw new ClassCastException();
                    }
                    return;
                }
            default:
                d6.TokenSource tokenSource = (d6.TokenSource) this.target;
                // The provider is set before the user is refreshed and the listener added, all
                // under the tokenSource lock, so other holders of that lock never see a
                // half-finished setup.
                synchronized (tokenSource) {
                    tokenSource.provider = (w5.AuthProvider) provider.get();
                    tokenSource.refreshUser();
                    tokenSource.provider.addListener(tokenSource.listener);
                }
        }
    }

    /**
     * Returns a boxed Boolean so it can serve as a generic Function over documents.
     */
    public Object apply(Object input) {
        boolean matches;
        switch (this.kind) {
            case 24:
                a0_2 filter = (a0_2) this.target;
                matches = filter.f((k_2) input);
                break;
            default:
                QueryMatcher matcher = (QueryMatcher) this.target;
                k_2 document = (k_2) input;
                // A null document raises NullPointerException before the matcher sees it.
                Objects.requireNonNull(document);
                // The document counts as a match when the matcher's result for its converted form
                // is non-empty; an empty result means false.
                matches = !matcher.matching(android.support.v4.media.session.b_2.b0(document)).isEmpty();
        }

        return matches;
    }

    /**
     * Replies to a key event with whether the framework handled it, taking the flag from the
     * message's JSON.
     */
    public void b(Object message) {
        KeyEventResponder responder = (KeyEventResponder) this.target;
        // Starts as false, so a null message or an unreadable JSON payload is answered as not
        // handled.
        boolean handled = false;
        if (message != null) {
            try {
                // getBoolean throws JSONException when the key is missing or not a boolean; that
                // case is logged and handled stays false.
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException ex) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
            }
        }

        ((com.google.android.gms.internal.auth.KeyEventResponse) responder.response).reply(handled);
    }

    /**
     * Kind 26 hands the packet to writeWhole, every other kind to writeLengthPrefixed; both
     * receive the same time, data and the reader's outputs.
     */
    public void c(long time, TsPacketReader data) {
        switch (this.kind) {
            case 26:
                MessageReader reader = (MessageReader) this.target;
                b2.MessageWriter.writeWhole(time, data, reader.outputs);
                break;
            default:
                MessageReader otherReader = (MessageReader) this.target;
                b2.MessageWriter.writeLengthPrefixed(time, data, otherReader.outputs);
        }

    }

    public long e(long time) {
        b2.StreamInfo stream = (b2.StreamInfo) this.target;
        // Scales the time by stream.e and divides by 1000000 before passing it, with bounds 0 and
        // j - 1, to g0_2.k; for time 2000000 and e 44100 the scaled value is 88200. The
        // multiplication happens first, so a product beyond Long.MAX_VALUE overflows before the
        // division.
        return g0_2.k(time * stream.e / 1000000L, 0L, stream.j - 1L);
    }

    /**
     * Backfills collections until `limit` documents are written, nextCollectionGroup() yields no
     * collection, or a collection repeats. Returns how many documents were written.
     */
    public Object get() {
        Backfiller backfiller = (Backfiller) this.target;
        h6.LocalStoreHolder holder = (h6.LocalStoreHolder) backfiller.indexManagerSource;
        h6.IndexManager indexManager = holder.localStore.indexManager;
        HashSet visited = new HashSet();
        // The budget for this call; remaining counts down as documents are written in each
        // collection.
        int limit = backfiller.maxDocuments;
        int remaining = limit;

        while (remaining > 0) {
            String collection = indexManager.nextCollectionGroup();
            if (collection == null) {
                break;
            }

            // Stops once nextCollectionGroup() repeats a collection handled in this call, so one call
            // never processes a collection twice.
            if (visited.contains(collection)) {
                break;
            }

            com.google.android.gms.internal.auth.g_2.logWithLevel(1, "IndexBackfiller", "Processing collection: %s", collection);
            a1.LocalDocumentsView view = ((h6.LocalStoreHolder) backfiller.documentsViewSource).localStore.localDocuments;
            i6.b_2 offset = indexManager.minOffset(collection);
            // Remote documents past the stored offset are fetched with the remaining budget as
            // their limit.
            Map documents = ((RemoteDocumentCache) view.remoteDocuments).getAll(collection, offset, remaining);
            int shortfall = remaining - documents.size();

            Map extras;
            // Overlays are only read when the remote fetch came back short, and only enough of
            // them to fill the gap; a full fetch leaves extras empty.
            if (shortfall > 0) {
                extras = ((h6.DocumentOverlayCache) view.overlays).getOverlays(offset.c, remaining - documents.size(), collection);
            } else {
                extras = new HashMap();
            }

            Iterator extraIterator = extras.values().iterator();
            // Ends as the largest batch id among the extras, or -1 when there are none, which
            // batchId below then lifts to at least offset.c.
            int maxId = -1;

            while (extraIterator.hasNext()) {
                j6.d_2 entry = (j6.d_2) extraIterator.next();
                // An overlay for a document already fetched adds nothing to the map, but its batch
                // id still counts toward maxId.
                if (!documents.containsKey(entry.b.a_3)) {
                    j6.h_2 change = entry.b;
                    i6.h_2 key = change.a_3;
                    // Overlays of type j6.o_2 load the stored remote document for the key; the
                    // rest take k_2.h(key) as their base document.
                    documents.put(key, change instanceof j6.o_2 ? ((RemoteDocumentCache) view.remoteDocuments).getDocument(key) : k_2.h(key));
                }

                maxId = Math.max(maxId, entry.a);
            }

            // Overlays must be populated for every collected key before the views are computed
            // from documents and extras.
            view.populateOverlays(extras, documents.keySet());
            h6.LocalDocumentsResult batch = h6.LocalDocumentsResult.of(maxId, view.computeViews(documents, extras, Collections.EMPTY_SET));
            z5.ImmutableSortedMap updated = batch.documents;

            // Index entries are written from the computed views before the offset advances, so the
            // saved offset never runs ahead of the written entries.
            indexManager.updateIndexEntries(updated);

            // Advance the offset to the newest document written in this pass.
            i6.b_2 latest = offset;

            Iterator updatedIterator = updated.iterator();
            while (updatedIterator.hasNext()) {
                Map.Entry updatedEntry = (Map.Entry) updatedIterator.next();
                k_2 updatedDocument = (k_2) updatedEntry.getValue();

                i6.b_2 documentOffset = i6.b_2.b(updatedDocument);

                // A document replaces latest only when its offset compares strictly greater, so
                // ties keep the earlier one and an empty batch keeps the old offset.
                if (documentOffset.a(latest) > 0) {
                    latest = documentOffset;
                }
            }

            n_2 version = latest.a;
            i6.h_2 lastKey = latest.b;
            // The batch id never moves backward: it is the larger of the batch's largest id and
            // the previous offset's.
            int batchId = Math.max(batch.largestBatchId, offset.c);

            i6.b_2 newOffset = new i6.b_2(version, lastKey, batchId);

            com.google.android.gms.internal.auth.g_2.logWithLevel(1, "IndexBackfiller", "Updating offset: %s", new Object[] {newOffset});
            indexManager.updateCollectionGroup(collection, newOffset);
            // Example with limit 50: a first collection writing 30 documents leaves 20 for the
            // next, and writing those 20 stops the loop with 50 returned.
            remaining -= updated.size();
            visited.add(collection);
        }

        // Counts documents actually written, which is less than limit when the collections run out
        // or one repeats.
        return limit - remaining;
    }

    /**
     * Kinds 8 to 12 forward a stored value to a PlayerEventListener, while kinds 16, 17 and the
     * default update fields on an e1.PlaybackStats listener.
     */
    public void invoke(Object listener) {
        switch (this.kind) {
            case 8:
                w0.PlayerState stateValue = (w0.PlayerState) this.target;
                ((PlayerEventListener) listener).onStateChanged(stateValue);
                break;
            case 9:
                w0.PlayerEvent eventValue = (w0.PlayerEvent) this.target;
                ((PlayerEventListener) listener).onEvent(eventValue);
                break;
            case 10:
                y0.TrackGroup groupValue = (y0.TrackGroup) this.target;
                ((PlayerEventListener) listener).onTracksChanged(groupValue);
                break;
            case 11:
                d1.PlayerComponent component = (d1.PlayerComponent) this.target;
                ((PlayerEventListener) listener).onStateChanged(component.core.state);
                break;
            case 12:
                w0.PlaybackParameters paramsValue = (w0.PlaybackParameters) this.target;
                ((PlayerEventListener) listener).onPlaybackParametersChanged(paramsValue);
                break;
            case 16:
                PlaybackException errorValue = (PlaybackException) this.target;
                ((e1.PlaybackStats) listener).lastError = errorValue;
                break;
            case 17:
                d1.Counters counters = (d1.Counters) this.target;
                e1.PlaybackStats stats = (e1.PlaybackStats) listener;
                // Adds to the running totals rather than replacing them, so repeated calls
                // accumulate counters.g into y and counters.e into z.
                stats.y += counters.g;
                stats.z += counters.e;
                break;
            default:
                MediaLoadData loadData = (MediaLoadData) this.target;
                ((e1.PlaybackStats) listener).lastLoadDataType = loadData.dataType;
        }
    }

    public void onComplete(Task task) {
        // Cast before the switch, so every kind handled here needs a k8.AuthReply target.
        k8.AuthReply callback = (k8.AuthReply) this.target;
        switch (this.kind) {
            case 28:
                if (task.isSuccessful()) {
                    w5.ListResult queryResult = (w5.ListResult) task.getResult();
                    List values = queryResult.values;
                    Object value;
                    // A null list is reported as an empty list rather than as null.
                    if (values != null) {
                        value = kotlin.collections.CollectionsKt.toMutableList(values);
                    } else {
                        value = kotlin.collections.CollectionsKt.emptyList();
                    }
                    // The list is wrapped in a successful result; a failed task instead converts
                    // its exception into an AuthException wrapped in a failure.
                    callback.invoke(new j9.Result(value));
                } else {
                    Exception error = task.getException();
                    AuthException failure = android.support.v4.media.session.b_2.h0(error);
                    callback.invoke(new j9.Result(new j9.Failure(failure)));
                }

                break;
            default:
                if (task.isSuccessful()) {
                    w5.ActionCodeResult actionResult = (w5.ActionCodeResult) task.getResult();
                    int operation = actionResult.operation;
                    // Maps raw operation codes: 0 PASSWORD_RESET, 1 VERIFY_EMAIL, 2 RECOVER_EMAIL,
                    // 4 EMAIL_SIGN_IN, 5 VERIFY_AND_CHANGE_EMAIL, 6 REVERT_SECOND_FACTOR_ADDITION;
                    // 3 and any other value give UNKNOWN.
                    k8.ActionCodeOperation operationType = operation != 0 ? (operation != 1 ? (operation != 2 ? (operation != 4 ? (operation != 5 ? (operation != 6 ? k8.ActionCodeOperation.UNKNOWN
                            : k8.ActionCodeOperation.REVERT_SECOND_FACTOR_ADDITION)
                            : k8.ActionCodeOperation.VERIFY_AND_CHANGE_EMAIL)
                            : k8.ActionCodeOperation.EMAIL_SIGN_IN)
                            : k8.ActionCodeOperation.RECOVER_EMAIL)
                            : k8.ActionCodeOperation.VERIFY_EMAIL)
                            : k8.ActionCodeOperation.PASSWORD_RESET;
                    u8.EmailInfo data = actionResult.data;
                    k8.ActionCodeData info;
                    // Codes 0 and 1 with data use data.email() with 2. Codes 2 and 5 read the email
                    // pair and throw NullPointerException if data is null. Everything else gets
                    // (null, 3).
                    if (data == null || operation != 1 && operation != 0) {
                        if (operation != 2 && operation != 5) {
                            info = new k8.ActionCodeData(null, 3);
                        } else {
                            w5.EmailChangeInfo emailData = (w5.EmailChangeInfo) data;
                            info = new k8.ActionCodeData(emailData.email, emailData.previousEmail);
                        }
                    } else {
                        info = new k8.ActionCodeData(data.email(), 2);
                    }

                    // Example: operation 3 yields UNKNOWN paired with ActionCodeData(null, 3).
                    ActionCodeInfo actionInfo = new ActionCodeInfo(operationType, info);
                    callback.invoke(new j9.Result(actionInfo));
                } else {
                    Exception resultError = task.getException();
                    AuthException resultFailure = android.support.v4.media.session.b_2.h0(resultError);
                    callback.invoke(new j9.Result(new j9.Failure(resultFailure)));
                }
        }
    }

    public void onSuccess(Object value) {
        // Cast before the switch, so every kind needs a CredentialCallback target even though each
        // branch only forwards the value.
        CredentialCallback handler = (CredentialCallback) this.target;
        switch (this.kind) {
            case 0:
                // All cases behave the same: pass the value on unchanged.
                handler.invoke(value);
                break;
            case 1:
                handler.invoke(value);
                break;
            case 2:
                handler.invoke(value);
                break;
            default:
                handler.invoke(value);
        }
    }

    /**
     * Each branch turns a completed task into the next value of a continuation chain: a snapshot,
     * or for the default kind the task itself.
     */
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            case 4:
                boolean hasWrites = false;
                c6.DocumentRead request = (c6.DocumentRead) this.target;
                k_2 document = (k_2) task.getResult();
                // hasWrites is true only for a non-null document whose c() is true; a null result
                // still yields a snapshot with a null document.
                if (document != null && document.c()) {
                    hasWrites = true;
                }

                return new c6.ReadSnapshot(request.firestore, request.key, document, true, hasWrites);
            case 5:
                QueryRead query = (QueryRead) this.target;
                FirebaseFirestore firestore = query.firestore;
                // A fresh QueryRead is built from the same query and firestore, so the snapshot
                // does not share the caller's object.
                return new ReadQuerySnapshot(new QueryRead(query.query, firestore), (ViewState) task.getResult(), firestore);
            case 6:
                DocumentLookup lookup = (DocumentLookup) this.target;
                FirebaseFirestore lookupFirestore = lookup.firestore;
                if (!task.isSuccessful()) {
                    // A failed lookup rethrows the task's exception, so the continuation fails
                    // with the original cause.
                    throw task.getException();
                }

                List documents = (List) task.getResult();
                // Exactly one document must come back; zero or several end in the assertion
                // failure, and throw null raises NullPointerException if fail returns.
                if (documents.size() != 1) {
                    base.Assertions.fail("Mismatch in docs returned from document lookup.");
                    throw null;
                }

                c6.ReadSnapshot snapshot;
                k_2 single = (k_2) documents.get(0);
                // A d() document becomes a snapshot holding it, an e() document a snapshot of its
                // key with null contents, and anything else fails.
                if (single.d()) {
                    snapshot = new c6.ReadSnapshot(lookupFirestore, single.a, single, false, false);
                } else if (single.e()) {
                    i6.h_2 missingKey = single.a;
                    snapshot = new c6.ReadSnapshot(lookupFirestore, missingKey, null, false, false);
                } else {
                    String typeName = k_2.class.getCanonicalName();
                    base.Assertions.fail("BatchGetDocumentsRequest returned unexpected document type: " + typeName);
                    throw null;
                }

                return snapshot;
            default:
                // Records the first version seen for each key in the transaction so later reads of
                // the same key can be checked against it.
                ReadVersions transaction = (ReadVersions) this.target;
                if (task.isSuccessful()) {
                    Iterator docIterator = ((List) task.getResult()).iterator();

                    while (docIterator.hasNext()) {
                        k_2 doc = (k_2) docIterator.next();
                        HashMap versions = transaction.versions;
                        n_2 version;
                        if (doc.d()) {
                            version = doc.c;
                        } else {
                            if (!doc.e()) {
                                base.Assertions.fail("Unexpected document type in transaction: " + doc);
                                throw null;
                            }

                            // Documents passing e() are recorded with the shared n_2.b version
                            // instead of their own.
                            version = n_2.b;
                        }

                        i6.h_2 key = doc.a;
                        // A key read before must match its stored version, otherwise the read
                        // aborts with ABORTED; first reads only store.
                        if (versions.containsKey(key)) {
                            if (!((n_2) versions.get(key)).equals(doc.c)) {
                                throw new FirestoreException("Document version changed between two reads.", ErrorCode.ABORTED);
                            }
                        } else {
                            versions.put(key, version);
                        }
                    }
                }

                // The task is returned unchanged whether or not it succeeded; a failed task leaves
                // the version map untouched.
                return task;
        }
    }

    /**
     * Stores the given kind and target, like the two-argument constructor.
     */
    public MultiCallback(e1.EventTime event, Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * The caller picks the kind, which must match the target type that the intended method's
     * branch casts to.
     */
    public MultiCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
