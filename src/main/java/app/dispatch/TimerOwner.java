package app.dispatch;

/** Owner of a call's deadline timer and the callback it fires. */
public final class TimerOwner {
    public timer.TimerHandle handle;
    public Object callback;
}
