/*
 * A Call whose cancel, halfClose, request and send do nothing, so anything passed to it is
 * dropped. Only start has an effect, and level decides what that is.
 */
package app.dispatch;

import rpc.Call;
import rpc.CallListener;
import rpc.Headers;

/** Call that ignores what is sent to it; from level 2 on, starting it closes the listener at once. */
public final class LogSink extends Call {
    /**
     * Levels 0 and 1 leave the listener untouched; any other value, including a negative one,
     * closes it as soon as start is called.
     */
    public final int level;

    public LogSink(int level) {
        this.level = level;
    }

    @Override public final void cancel(String msg, Throwable error) {
    }

    @Override public final void halfClose() {
    }

    @Override public final void request(int value) {
    }

    @Override public final void send(Object value) {
    }

    @Override public final void start(CallListener call, Headers headers) {
        switch (level) {
            case 0, 1 -> {
            }
            // The listener is closed with Statuses.CLOSED and new empty headers; the headers
            // passed to start are not used.
            default -> call.onClose(Statuses.CLOSED, new Headers());
        }
    }

    private void logFine(String message, Throwable error) {
    }

    private void logWarning(String message, Throwable error) {
    }

    private void logSevere(String message, Throwable error) {
    }

    private void onCreate() {
    }

    private void onRelease() {
    }

    private void onReset() {
    }

    private void onProgress(int value) {
    }

    private void onIndex(int value) {
    }

    private void onLimit(int value) {
    }

    private void onValue(Object value) {
    }

    private void onFailure(Object reason) {
    }

    private void onResult(Object result) {
    }

    private void onBind(CallListener call, Headers headers) {
    }

    private void onUnbind(CallListener call, Headers headers) {
    }
}
