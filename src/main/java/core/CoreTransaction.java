package core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import firestore.api.ErrorCode;
import firestore.api.FirestoreException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A transaction attempt: reads record the version of each document (field versions), writes are staged
 * with preconditions on those versions, and commit sends them all at once, with a verify-only
 * write for each document that was read and not written.
 */
public class CoreTransaction extends f6.ReadVersions {
    public final ArrayList mutations = new ArrayList();
    public final HashSet writtenDocs = new HashSet();
    public boolean committed;
    public FirestoreException lastWriteError;
    private final remote.Datastore datastore;

    public CoreTransaction(remote.Datastore datastore) {
        this.datastore = datastore;
    }

    public Task lookup(List keys) {
        if (committed) {
            return Tasks.forException(new FirestoreException("A transaction object cannot be used after its update callback has been invoked.", ErrorCode.FAILED_PRECONDITION));
        }
        if (!mutations.isEmpty()) {
            return Tasks.forException(new FirestoreException("Reads must come before writes in a transaction", ErrorCode.INVALID_ARGUMENT));
        }
        return datastore.lookup(keys).continueWithTask(util.Util.DIRECT, new app.callbacks2.MultiCallback(this, 7));
    }

    public void write(mutation.Mutation m) {
        base.Assertions.hardAssert("A transaction object cannot be used after its update callback has been invoked.", !committed);
        mutations.add(m);
        writtenDocs.add(m.key);
    }

    /** The read version of a key not yet written: the document must still be missing or unchanged. */
    public mutation.Precondition precondition(model.DocumentKey key) {
        i6.n_2 version = (i6.n_2) versions.get(key);
        if (version == null || writtenDocs.contains(key)) {
            return mutation.Precondition.NONE;
        }
        return version.equals(i6.n_2.b) ? mutation.Precondition.exists(false) : mutation.Precondition.updateTime(version);
    }

    public mutation.Precondition preconditionForUpdate(model.DocumentKey key) throws FirestoreException {
        i6.n_2 version = (i6.n_2) versions.get(key);
        if (!writtenDocs.contains(key) && version != null) {
            if (version.equals(i6.n_2.b)) {
                throw new FirestoreException("The document to update does not exist", ErrorCode.INVALID_ARGUMENT);
            }
            return mutation.Precondition.updateTime(version);
        }
        return mutation.Precondition.exists(true);
    }

    public Task commit() {
        if (lastWriteError != null) {
            return Tasks.forException(lastWriteError);
        }
        committed = true;
        for (Object key : versions.keySet()) {
            if (!writtenDocs.contains(key)) {
                mutations.add(new mutation.VerifyMutation((model.DocumentKey) key, precondition((model.DocumentKey) key)));
            }
        }
        return datastore.commit(mutations);
    }
}
