/*
 * Runs one of many unrelated deferred actions chosen by tag, so one Runnable type can be queued or
 * posted anywhere, as tag 12 does when it posts tag 13. Each branch casts firstArg and secondArg
 * to the types it needs, so a task built with the wrong pair for its tag fails with
 * ClassCastException when it runs. The branches cover Firestore client work (clearing persistence,
 * waiting for pending writes, credential changes, index setup, adding and removing listeners),
 * playback updates and metrics, audio routing, HLS playlist reloads, plugin and app teardown,
 * file-save callbacks and codec flushes. Any tag outside 0 to 28 updates a codec renderer's state.
 */
package firestore.api;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Runs one of several deferred actions; the tag selects the action and the
 * two arguments carry its receiver and payload.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run(); unlike CallableTask, the tag is the first constructor argument.
     */
    public final int tag;
    public final Object firstArg, secondArg;

    public TaskDispatcher(final int tag, final Object firstArg, final Object secondArg) {
        this.tag = tag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Arrow cases never fall through, so each run executes exactly one branch.
        switch (tag) {
            case 0 -> {
                final FirebaseFirestore firestore = (FirebaseFirestore) firstArg;
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) secondArg;
                // Success completes the task with null. Only a FirestoreException is routed to the
                // task; any other exception propagates out of run().
                try {
                    local.SqlitePersistence.clearPersistence(firestore.b, firestore.c, firestore.d);
                    taskCompletionSource.setResult(null);
                }
                catch (final FirestoreException exception) {
                    taskCompletionSource.setException(exception);
                }
            }
            case 1 -> ((sinks.EventSink) ((ProgressRelay) firstArg).handler.sink).success((ProgressSnapshot) secondArg);
            case 2 -> {
                final activity.BaseActivity host = (fragment.HostActivity) firstArg;
                final activity.BackDispatcher dispatcher = (activity.BackDispatcher) secondArg;
                // Adds an observer to the host's lifecycle that passes each event, together with
                // the dispatcher and host, to handleLifecycleEvent.
                host.lifecycle.addObserver((LifecycleEventObserver) (source, event) -> activity.BaseActivity.handleLifecycleEvent(dispatcher, host, source, event));
            }
            case 3 -> {
                final playback.PlayerImpl player = (playback.PlayerImpl) firstArg;
                final playback.PlaybackInfoUpdate update = (playback.PlaybackInfoUpdate) secondArg;
                // Acknowledgements are counted down, and the update is applied only when the count
                // reaches zero. With 2 pending and an update carrying 1, the count becomes 1 and
                // nothing is applied yet. A position discontinuity seen meanwhile is kept in the
                // pending flag and reason.
                player.pendingOperationAcks -= update.operationAcks;
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (player.pendingOperationAcks == 0) {
                    final media.Timeline newTimeline = ((playback.PlaybackInfo) update.playbackInfo).timeline;
                    // When the timeline goes from non-empty to empty, the masked window index and
                    // position reset to -1 and 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        // Each per-source timeline is copied onto the media source holder at the
                        // same index.
                        final List timelines = Arrays.asList(((playback.PlaylistTimeline) newTimeline).timelines);
                        android.support.v4.media.session.b_2.x(timelines.size() == player.mediaSourceHolders.size());
                        for (int i = 0; i < timelines.size(); ++i) {
                            ((playback.MediaSourceHolder) player.mediaSourceHolders.get(i)).timeline = (media.Timeline) timelines.get(i);
                        }
                    }
                    // These defaults stand when no discontinuity is reported: window index -1 and
                    // the sentinel start position.
                    long windowStartPositionUs = -9223372036854775807L;
                    int windowIndex = -1;
                    boolean discontinuity = true;
                    if (player.pendingDiscontinuity) {
                        final boolean timelinesEmpty = ((playback.PlaybackInfo) update.playbackInfo).timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                        final boolean samePeriod = ((playback.PlaybackInfo) update.playbackInfo).periodId.equals(player.playbackInfo.periodId);
                        final boolean samePosition = ((playback.PlaybackInfo) update.playbackInfo).discontinuityStartPositionUs == player.playbackInfo.positionUs;
                        // A pending discontinuity is dropped when both timelines are empty, or
                        // when the period is unchanged and the discontinuity starts at the current
                        // position.
                        if (timelinesEmpty || samePeriod && samePosition) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            windowIndex = player.currentWindowIndex();
                            // For a non-ad period in a non-empty timeline, the period-relative
                            // start is shifted by the period's offset in its window, so start
                            // 2000000 with positionInWindowUs 500000 gives 2500000; otherwise the
                            // raw start is used.
                            if (!newTimeline.isEmpty() && !((playback.PlaybackInfo) update.playbackInfo).periodId.isAd()) {
                                final playback.PlaybackInfo info = (playback.PlaybackInfo) update.playbackInfo;
                                final mediasource.MediaPeriodId periodId = info.periodId;
                                final long startPositionUs = info.discontinuityStartPositionUs;
                                final Object periodUid = periodId.periodUid;
                                final media.Period period = player.period;
                                newTimeline.getPeriodByUid(periodUid, period);
                                windowStartPositionUs = startPositionUs + period.positionInWindowUs;
                            }
                            else {
                                windowStartPositionUs = ((playback.PlaybackInfo) update.playbackInfo).discontinuityStartPositionUs;
                            }
                        }
                    }
                    else {
                        windowIndex = -1;
                        windowStartPositionUs = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // The pending flag is cleared on every applied update, whether or not a
                    // discontinuity was reported.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo((playback.PlaybackInfo) update.playbackInfo, 1, discontinuity, player.pendingDiscontinuityReason, windowStartPositionUs, windowIndex);
                }
            }
            // Tags 4 to 8 each hand one metrics event to the matching MediaMetricsBridge report
            // method.
            case 4 -> analytics.MediaMetricsBridge.reportTrackChange((analytics.MediaMetricsBridge) firstArg, (TrackChangeEvent) secondArg);
            case 5 -> analytics.MediaMetricsBridge.reportNetworkEvent((analytics.MediaMetricsBridge) firstArg, (NetworkEvent) secondArg);
            case 6 -> analytics.MediaMetricsBridge.reportPlaybackError((analytics.MediaMetricsBridge) firstArg, (PlaybackErrorEvent) secondArg);
            case 7 -> analytics.MediaMetricsBridge.reportPlaybackMetrics((analytics.MediaMetricsBridge) firstArg, (PlaybackMetrics) secondArg);
            case 8 -> analytics.MediaMetricsBridge.reportPlaybackState((analytics.MediaMetricsBridge) firstArg, (PlaybackStateEvent) secondArg);
            case 9 -> ((listeners.EventProcessor) firstArg).process((events.Event) secondArg);
            case 10 -> {
                final playback.ComponentListener listener = ((audio.AudioSinkCallback) firstArg).listener;
                final playback.AudioTrackConfig config = (playback.AudioTrackConfig) secondArg;
                playback.FormatInfo.notifyTrackInitialized(listener.owner.audioEventTarget, config);
            }
            case 11 -> {
                // The empty synchronized block waits until no other thread holds the release
                // signal's monitor; only then is the event sent.
                synchronized ((playback.ReleaseSignal) secondArg) {}
                final playback.ComponentListener listener = ((audio.AudioSinkCallback) firstArg).listener;
                final analytics.AnalyticsCollector collector = listener.owner.analyticsCollector;
                collector.sendEvent(collector.createEventTime((mediasource.MediaPeriodId) collector.periodQueueTracker.f), 1013, new analytics.EventInvoker(4));
            }
            case 12 -> {
                final support.RoutingHelper helper = (support.RoutingHelper) firstArg;
                final AudioDeviceInfo routedDevice;
                // A null routed device posts nothing; otherwise the device is passed to tag 13 on
                // the helper's handler.
                if ((routedDevice = ((AudioRouting) secondArg).getRoutedDevice()) != null) {
                    ((Handler) helper.handler).post(new TaskDispatcher(13, helper, routedDevice));
                }
            }
            case 13 -> {
                final support.RoutingHelper helper = (support.RoutingHelper) firstArg;
                final AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) secondArg;
                // Capabilities are recomputed only while a routing listener is set, a capabilities
                // receiver exists and the device differs from the last one recorded, so repeating
                // the same device does nothing.
                if (helper.routingListener != null) {
                    final audio.CapabilitiesReceiver receiver = ((audio.AudioOutput) ((container.Holder) helper.owner).value).capabilitiesReceiver;
                    if (receiver != null && !audioDeviceInfo.equals(receiver.routedDevice)) {
                        receiver.routedDevice = audioDeviceInfo;
                        receiver.onCapabilitiesChanged(audio.AudioCapabilities.fromRoutedDevice(receiver.context, receiver.audioAttributes, audioDeviceInfo));
                    }
                }
            }
            case 14 -> {
                final core.FirestoreClient client = (core.FirestoreClient) firstArg;
                final TaskCompletionSource completionSource = (TaskCompletionSource) secondArg;
                final core.StoreEngine syncEngine = client.syncEngine;
                final HashMap pendingWriteCallbacks = (HashMap) syncEngine.pendingWriteCallbacks;
                // A disabled network only logs a warning; the waiter is still registered below.
                if (!((playback.RemoteStore) syncEngine.remoteStore).networkEnabled) {
                    com.google.android.gms.internal.auth.g_2.logWithLevel(1, "i0", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.");
                }
                final int batchId = ((local.MutationQueue) ((core.StoreEngine) syncEngine.store).mutationQueue).highestUnacknowledgedBatchId();
                // A batch id of -1 means no unacknowledged batch, so the task completes at once.
                // Otherwise the task joins a list keyed by the highest unacknowledged batch id,
                // created on the first waiter, so several callers can wait on one batch.
                if (batchId == -1) {
                    completionSource.setResult(null);
                }
                else {
                    if (!pendingWriteCallbacks.containsKey(batchId)) {
                        pendingWriteCallbacks.put(batchId, new ArrayList());
                    }
                    ((List) pendingWriteCallbacks.get(batchId)).add(completionSource);
                }
            }
            case 15 -> {
                final core.FirestoreClient client = (core.FirestoreClient) firstArg;
                final auth.User user = (auth.User) secondArg;
                // The sync engine must exist. The current user is replaced even when it is
                // unchanged, but the cleanup below runs only on a real change.
                base.Assertions.hardAssert("SyncEngine not yet initialized", client.syncEngine != null);
                com.google.android.gms.internal.auth.g_2.logWithLevel(1, "FirestoreClient", "Credential changed. Current user: %s", user.uid);
                final core.StoreEngine syncEngine = client.syncEngine;
                final boolean changed = !((auth.User) syncEngine.attached).equals(user);
                syncEngine.attached = user;
                // On a change, every pending-write waiter fails with CANCELLED and the map is
                // emptied before the local store switches user.
                if (changed) {
                    final HashMap pendingWriteCallbacks = (HashMap) syncEngine.pendingWriteCallbacks;
                    final Iterator entries = pendingWriteCallbacks.entrySet().iterator();
                    while (entries.hasNext()) {
                        final Iterator waiters = ((List) ((Map.Entry) entries.next()).getValue()).iterator();
                        while (waiters.hasNext()) {
                            ((TaskCompletionSource) waiters.next()).setException(new FirestoreException("'waitForPendingWrites' task is cancelled due to User change.", ErrorCode.CANCELLED));
                        }
                    }
                    pendingWriteCallbacks.clear();
                    final core.StoreEngine localStore = (core.StoreEngine) syncEngine.store;
                    final persistence.Persistence persistenceLayer = (persistence.Persistence) localStore.store;
                    // Batches are read before the switch and again after the index manager and
                    // mutation queue restart. The keys of all mutations in both lists are merged,
                    // so documents touched by either user's pending writes are read again and
                    // emitted.
                    final List batchesBefore = ((local.MutationQueue) localStore.mutationQueue).allMutationBatches();
                    localStore.switchUser(user);
                    persistenceLayer.runTransaction("Start IndexManager", new local.StartupTask(localStore, 0));
                    persistenceLayer.runTransaction("Start MutationQueue", new local.StartupTask(localStore, 1));
                    final List batchesAfter = ((local.MutationQueue) localStore.mutationQueue).allMutationBatches();
                    collection.KeySet changedKeys = model.DocumentKey.EMPTY_KEY_SET;
                    final Iterator batchLists = Arrays.asList(batchesBefore, batchesAfter).iterator();
                    while (batchLists.hasNext()) {
                        final Iterator batches = ((List) batchLists.next()).iterator();
                        while (batches.hasNext()) {
                            final Iterator mutations = ((List) ((mutation.MutationBatch) batches.next()).mutations).iterator();
                            while (mutations.hasNext()) {
                                changedKeys = changedKeys.insert(((mutation.Mutation) mutations.next()).key);
                            }
                        }
                    }
                    syncEngine.emitSnapshots(((support.RoutingHelper) localStore.localDocuments).getDocuments(changedKeys), null);
                }
                final playback.RemoteStore remoteStore = (playback.RemoteStore) syncEngine.remoteStore;
                // While the network is on, streams restart under the new credential: the flag is
                // cleared, the network is disabled, the online state is updated, backoff is
                // inhibited on the write and watch streams, then the network is enabled again.
                if (remoteStore.networkEnabled) {
                    com.google.android.gms.internal.auth.g_2.logWithLevel(1, "RemoteStore", "Restarting streams for new credential.");
                    remoteStore.networkEnabled = false;
                    remoteStore.disableNetworkInternal();
                    ((remote.OnlineStateTracker) remoteStore.onlineStateTracker).updateState(1);
                    ((remote.WriteStream) remoteStore.writeStream).inhibitBackoff();
                    ((remote.WatchStream) remoteStore.watchStream).inhibitBackoff();
                    remoteStore.enableNetwork();
                }
            }
            case 16 -> {
                final core.FirestoreClient client = (core.FirestoreClient) firstArg;
                final ArrayList list = (ArrayList) secondArg;
                // Index configuration runs inside a persistence transaction on the local store.
                final core.StoreEngine localStore = client.localStore;
                ((persistence.Persistence) localStore.store).runTransaction("Configure indexes", new local.IndexConfigTask(localStore, list, 1));
            }
            // Tag 17, queued by ListenerRegistration.remove, drops the listener from the event
            // manager's set; removing an absent listener changes nothing.
            case 17 -> ((HashSet) ((core.FirestoreClient) firstArg).eventManager.syncListeners).remove((EventListener) secondArg);
            case 18 -> {
                final core.FirestoreClient client = (core.FirestoreClient) firstArg;
                final core.AsyncEventListener listener = (core.AsyncEventListener) secondArg;
                ((HashSet) client.eventManager.syncListeners).add(listener);
                listener.onEvent(null, null);
            }
            // Tags 19 and 20 save bundle metadata and the last stream token through the store
            // engine.
            case 19 -> ((local.BundleCache) ((core.StoreEngine) firstArg).attached).saveBundleMetadata((bundle.BundleMetadata) secondArg);
            case 20 -> ((local.MutationQueue) ((core.StoreEngine) firstArg).mutationQueue).setLastStreamToken((ByteString) secondArg);
            case 21 -> {
                final hls.SampleStreamWrapper wrapper = (hls.SampleStreamWrapper) firstArg;
                final hls.MediaChunk chunk = (hls.MediaChunk) secondArg;
                final local.ListenerHolder holder = wrapper.callbackHolder;
                final Uri playlistUrl = chunk.playlistUrl;
                ((playlist.PlaylistBundle) ((hls.HlsPeriod) holder.target).playlistTracker.playlistBundles.get(playlistUrl)).loadPlaylist(true);
            }
            case 22 -> {
                final playlist.PlaylistBundle playlistBundle = (playlist.PlaylistBundle) firstArg;
                final Uri uri = (Uri) secondArg;
                // loadPending is cleared before the immediate load starts.
                playlistBundle.loadPending = false;
                playlistBundle.loadPlaylistImmediately(uri);
            }
            case 23 -> {
                final plugin.FirestorePlugin firestorePlugin = (plugin.FirestorePlugin) firstArg;
                final TaskCompletionSource completionSource = (TaskCompletionSource) secondArg;
                try {
                    // Releases resources and then clears the shared instance cache; any Exception
                    // from either fails the task instead of escaping run().
                    firestorePlugin.releaseResources();
                    plugin.FirestorePlugin.instanceCache.clear();
                    completionSource.setResult(null);
                }
                catch (final Exception exception) {
                    completionSource.setException(exception);
                }
            }
            // Tags 24 and 25 report a save result: either the saved URI's path, or the
            // IOException's message under a fixed error text.
            case 24 -> ((files.SaveResultHandler) firstArg).onSuccess(((Uri) secondArg).getPath());
            case 25 -> ((files.SaveResultHandler) firstArg).onError("Error while saving file", ((IOException) secondArg).getMessage());
            case 26 -> {
                final results.ResultWrapper result = (results.ResultWrapper) ((results.ResultWrapper) firstArg).delegate;
                try {
                    // An OutOfMemoryError while delivering the value becomes an out_of_memory
                    // error on the same result.
                    result.success(secondArg);
                }
                catch (final OutOfMemoryError outOfMemoryError) {
                    result.error("out_of_memory", "Selected files are too large to load into memory.", null);
                }
            }
            case 27 -> {
                final String appName = (String) firstArg;
                final TaskCompletionSource completionSource = (TaskCompletionSource) secondArg;
                final function.VoidResult unit = function.VoidResult.INSTANCE;
                try {
                    // An IllegalStateException from lookup or deletion also completes the task
                    // with the unit value, so it counts as success; any other exception fails the
                    // task.
                    app.AppInstance.getInstance(appName).delete();
                    completionSource.setResult(unit);
                }
                catch (final IllegalStateException ex) {
                    completionSource.setResult(unit);
                }
                catch (final Exception exception) {
                    completionSource.setException(exception);
                }
            }
            case 28 -> {
                final codec.CodecFlushTask flushTask = (codec.CodecFlushTask) firstArg;
                final TaskDispatcher next = (TaskDispatcher) secondArg;
                // The enqueuer is flushed first. Then, while holding the callback's lock, the
                // callback is flushed and the next dispatcher runs synchronously, so no code
                // locking on the same object runs between them.
                flushTask.enqueuer.flush();
                final codec.CodecCallback callback = flushTask.callback;
                synchronized (callback.lock) {
                    callback.flush();
                    next.run();
                }
            }
            default -> {
                final codec.CodecRenderer renderer = (codec.CodecRenderer) firstArg;
                final playback.FormatInfo format = (playback.FormatInfo) secondArg;
                // Computes a state from the format and the current config and stores it in
                // pendingState.
                renderer.pendingState.set(renderer.computeState(format, renderer.currentConfig, 0));
            }
        }
    }
}
