package app.dispatch;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** A message channel: messages wait in the queue until a ChannelTask runs them on the executor. */
public class ChannelState {
    public Executor executor;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
}
