package activity;

import java.util.ArrayList;

/** Collects activity work deferred until the activity can take it. */
public class ActivityHelper {
    public final ArrayList<Runnable> pending = new ArrayList<>();

    /** Runs the deferred work in the order it was added, then forgets it. */
    public static void process(ActivityHelper helper) {
        ArrayList<Runnable> work = new ArrayList<>(helper.pending);
        helper.pending.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
    }
}
