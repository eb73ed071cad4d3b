package activity;

/** An action waiting to run once; cleared after it ran. */
public class PendingAction {
    public Runnable action;
}
