package firestore.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Tag 5: once the call is created, starts it with the observer, sends the one request and
 * half-closes; a failed channel closes the observer with UNAVAILABLE.
 */
public final class TaggedCompletionListener implements OnCompleteListener {
    public final int tag;
    public final remote.RemoteChannel channel;
    public final rpc.CallListener observer;
    public final Object request;

    public TaggedCompletionListener(remote.RemoteChannel channel, rpc.CallListener observer, Object request, int tag) {
        this.tag = tag;
        this.channel = channel;
        this.observer = observer;
        this.request = request;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            observer.onClose(new rpc.CallStatus(ErrorCode.UNAVAILABLE, String.valueOf(task.getException())), new rpc.Headers());
            return;
        }
        rpc.Call call = (rpc.Call) task.getResult();
        call.start(observer, channel.headers);
        call.request(1);
        call.send(request);
        call.halfClose();
    }
}
