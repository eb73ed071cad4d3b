package audio;

import android.media.AudioRouting;

/**
 * Routing-change listener of an AudioTrack: each change runs TaskDispatcher tag 12 for the
 * helper. The helper's routingListener is null once it is unregistered.
 */
public class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    public final support.RoutingHelper helper;

    public RoutingListener(support.RoutingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        new firestore.api.TaskDispatcher(12, helper, router).run();
    }
}
