package core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Tag 3: a transaction attempt's user task finished (a = the attempt holder, b = the transaction):
 * commit it, or hand the error to the runner for a retry. Tag 6: the garbage collection body
 * (a = the local cache, b = the collector).
 */
public final class Callback implements OnCompleteListener, o6.Supplier {
    public final int tag;
    public final Object a;
    public final Object b;

    public Callback(int tag, Object a, Object b) {
        this.tag = tag;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onComplete(Task userTask) {
        common.Holder attempt = (common.Holder) a;
        support.TransactionRunner runner = (support.TransactionRunner) attempt.value;
        if (!userTask.isSuccessful()) {
            runner.handleError(userTask.getException());
            return;
        }
        ((CoreTransaction) b).commit().addOnCompleteListener(((util.AsyncQueue) attempt.first).executor, commit -> {
            if (commit.isSuccessful()) {
                runner.taskSource.trySetResult(userTask.getResult());
            } else {
                runner.handleError(commit.getException());
            }
        });
    }

    @Override
    public Object get() {
        return ((local.Collector) b).collect((store.LocalCache) a);
    }
}
