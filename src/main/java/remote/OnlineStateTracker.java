package remote;

/**
 * Whether the backend is reachable: 1 unknown, 2 online, 3 offline. A stream start arms a 10 s
 * timer (DispatchRunnable kind 23) that declares offline when nothing answers.
 */
public final class OnlineStateTracker {
    public int state = 1;
    public Object timer;
    private int failures;
    private boolean shouldWarn = true;
    private final util.AsyncQueue queue;

    public OnlineStateTracker(util.AsyncQueue queue) {
        this.queue = queue;
    }

    public void handleStreamStart() {
        if (failures == 0) {
            setState(1);
            if (timer == null) {
                timer = queue.schedule(util.TimerId.ONLINE_STATE_TIMEOUT, 10000L, new app.dispatch.DispatchRunnable(this, 23));
            }
        }
    }

    public void handleStreamFailure(rpc.CallStatus status) {
        if (state == 2) {
            setState(1);
        } else {
            failures++;
            clearTimer();
            logFailure("Connection failed " + failures + " times, last error: " + status);
            setState(3);
        }
    }

    /** An explicit state (network enabled, disabled or a response received) resets the failure count. */
    public void updateState(int newState) {
        clearTimer();
        failures = 0;
        if (newState == 2) {
            shouldWarn = false;
        }
        setState(newState);
    }

    public void setState(int newState) {
        state = newState;
    }

    public void logFailure(String details) {
        String message = "Backend unreachable. " + details;
        com.google.android.gms.internal.auth.g_2.logWithLevel(shouldWarn ? 2 : 1, "OnlineStateTracker", "%s", message);
        shouldWarn = false;
    }

    private void clearTimer() {
        if (timer != null) {
            ((sched.TaskHolder) timer).stop();
            timer = null;
        }
    }
}
