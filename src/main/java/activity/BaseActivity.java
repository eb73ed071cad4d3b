package activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** An activity with its own lifecycle registry. */
public class BaseActivity extends Activity implements LifecycleOwner {
    public final androidx.lifecycle.v lifecycle = new androidx.lifecycle.v(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The activity's own create and destroy callbacks drive its registry. */
    @Override
    protected void onCreate(android.os.Bundle state) {
        super.onCreate(state);
        lifecycle.e(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycle.e(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /** The back dispatcher serves the activity from its creation until its destruction. */
    public static void handleLifecycleEvent(BackDispatcher dispatcher, BaseActivity host, LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            dispatcher.host = host;
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            dispatcher.host = null;
        }
    }
}
