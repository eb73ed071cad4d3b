/*
 * Keepalive callback whose constructor fixes the mode: the long overload gives mode 0 and the
 * Throwable overload gives mode 1, and neither extra argument is stored.
 */
package app.dispatch;

import rpc.CallStatus;
import transport.Connection;

import java.util.Objects;

/** Keepalive task: mode 0 only touches its owner, mode 1 reports the lost connection. */
public final class KeepaliveRunnable implements Runnable {
    public final int mode;
    public final KeepaliveManager owner;

    public KeepaliveRunnable(KeepaliveManager owner, long ignored) {
        this.mode = 0;
        this.owner = owner;
    }

    public KeepaliveRunnable(KeepaliveManager owner, Throwable error) {
        this.mode = 1;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> Objects.requireNonNull(owner);
            // Mode 0 only checks that owner is non-null. Any other mode fails the pinger's
            // transport with an UNREACHABLE status carrying the message.
            default -> ((Connection) owner.pinger.transport).fail(CallStatus.UNREACHABLE.withMessage("Keepalive failed. The connection is likely gone"));
        }
    }
}
