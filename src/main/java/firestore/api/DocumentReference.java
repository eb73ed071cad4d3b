/*
 * Addresses one document of one database instance and turns each call into a Task from the
 * instance's client. Writes parse the caller's map through firestore.h into a mutation and send it
 * as a one-element batch through write. Reads go either to the local cache, wrapped by a kind-4
 * MultiCallback, or to the backend lookup, wrapped by kind 6. The default source reads the cache
 * again when the backend read failed with UNAVAILABLE.
 */
package firestore.api;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.Map;

/** A reference to one document; each write or read returns a Task. */
public final class DocumentReference {
    public final model.DocumentKey key;
    public final FirebaseFirestore firestore;

    public DocumentReference(model.DocumentKey key, FirebaseFirestore firestore) {
        this.key = key;
        this.firestore = firestore;
    }

    public Task set(Map data, SetOptions options) {
        checks.Guard.checkNotNull(data, "data must not be null");
        checks.Guard.checkNotNull(options, "options must not be null");
        // With merge the field mask limits the written fields, and a null mask merges every given
        // field. Precondition NONE writes whether or not the document exists.
        core.ParsedUpdate parsed = options.merge ? firestore.h.parseMergeData(data, options.fieldMask) : firestore.h.parseSetData(data);
        return write(parsed.toMutation(key, mutation.Precondition.NONE));
    }

    public Task update(FieldPath field, Object value, Object[] moreFieldsAndValues) {
        core.ParsedUpdate parsed = firestore.h.parseUpdateData(util.Util.collectArguments(field, value, moreFieldsAndValues));
        // Unlike set and delete, the patch carries an exists(true) precondition, so an update
        // needs an existing document.
        return write(new mutation.PatchMutation(key, parsed.data, parsed.fieldMask, mutation.Precondition.exists(true), parsed.fieldTransforms));
    }

    public Task delete() {
        return write(new mutation.DeleteMutation(key, mutation.Precondition.NONE));
    }

    private Task write(mutation.Mutation m) {
        return firestore.client().write(Collections.singletonList(m));
    }

    /** Source 2 reads the local cache; 1 the backend; 0 the backend, or the cache when it is unavailable. */
    public Task get(int source) {
        core.FirestoreClient client = firestore.client();
        if (source == 2) {
            return client.getDocumentFromLocalCache(key).continueWith(util.Util.DIRECT, new app.callbacks2.MultiCallback(new c6.DocumentRead(key, firestore), 4));
        }
        Task server = client.lookup(Collections.singletonList(key)).continueWith(util.Util.DIRECT, new app.callbacks2.MultiCallback(new DocumentLookup(firestore), 6));
        // For source 0 only an UNAVAILABLE failure falls back to get(2); success and any other
        // failure pass through unchanged as t.
        return source == 1 ? server : server.continueWithTask(util.Util.DIRECT, t -> isUnavailable(t) ? get(2) : t);
    }

    static boolean isUnavailable(Task t) {
        // True only for a failed task whose exception is a FirestoreException with code
        // UNAVAILABLE.
        return !t.isSuccessful() && t.getException() instanceof FirestoreException
                && ((FirestoreException) t.getException()).code == ErrorCode.UNAVAILABLE;
    }

    public String pathString() {
        return key.path.canonicalString();
    }

    public String getId() {
        // The last path segment; for the path rooms/a this gives a.
        return key.path.segmentAt(key.path.length() - 1);
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare by identity, so equal keys from two different instances differ.
        return o instanceof DocumentReference && key.equals(((DocumentReference) o).key) && firestore == ((DocumentReference) o).firestore;
    }

    @Override
    public int hashCode() {
        // Hashing only the key stays consistent with equals, because equal references always have
        // equal keys.
        return key.hashCode();
    }
}
