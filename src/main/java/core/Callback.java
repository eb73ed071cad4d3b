package core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Tag 3: a transaction attempt's user task finished (firstArg = the attempt holder, secondArg =
 * the transaction): commit it, or hand the error to the runner for a retry. Tag 6: the garbage
 * collection body (firstArg = the local cache, secondArg = the collector).
 */
public final class Callback implements OnCompleteListener, o6.Supplier {
    public final int tag;
    public final Object firstArg;
    public final Object secondArg;

    public Callback(int tag, Object firstArg, Object secondArg) {
        this.tag = tag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void onComplete(Task userTask) {
        common.Holder attempt = (common.Holder) firstArg;
        support.TransactionRunner runner = (support.TransactionRunner) attempt.value;
        if (!userTask.isSuccessful()) {
            runner.handleError(userTask.getException());
            return;
        }
        ((CoreTransaction) secondArg).commit().addOnCompleteListener(((util.AsyncQueue) attempt.first).executor, commit -> {
            if (commit.isSuccessful()) {
                runner.taskSource.trySetResult(userTask.getResult());
            } else {
                runner.handleError(commit.getException());
            }
        });
    }

    @Override
    public Object get() {
        return ((local.Collector) secondArg).collect((store.LocalCache) firstArg);
    }
}
