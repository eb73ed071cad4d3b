/*
 * Exercises media playback, analytics, audio, codec, playlist and stream-parsing code under
 * Robolectric, mostly by running TaskDispatcher, DispatchRunnable, FirestoreTask and MultiCallback
 * objects with numeric kinds and checking the effect. A shared PlaybackStats instance is
 * registered as a listener on collectors and listener sets, so most tests read their result from
 * its fields. The main looper runs posted work only when a test idles or advances it. Handlers
 * whose thread was already ended through DispatchRunnable kind 28 are used to check that nothing
 * is posted to a dead thread.
 */
package media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.content.Context;
import android.media.*;
import android.media.metrics.*;
import android.net.Uri;
import android.os.*;
import app.callbacks2.MultiCallback;
import app.dispatch.DispatchRunnable;
import app.firestore.tasks.*;
import audio.*;
import codec.*;
import com.google.android.gms.internal.auth.g_2;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import local.ListenerHolder;
import media.audio.AudioTrackReleaser;
import media.common.PositionState;
import media.util.ListenerSet;
import mediasource.MediaPeriodId;
import playback.*;
import player.PlayerCore;
import playlist.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import subtitle.*;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Records what listeners receive; every test reads its outcome from these fields.
     */
    final e1.PlaybackStats stats = new e1.PlaybackStats();
    final Context context = RuntimeEnvironment.getApplication();
    final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Runs a TaskDispatcher with the given tag synchronously on the test thread.
     */
    static void td(int tag, Object first, Object second) {
        new firestore.api.TaskDispatcher(tag, first, second).run();
    }

    /**
     * Runs a DispatchRunnable of the given kind synchronously on the test thread.
     */
    static void dr(Object payload, int kind) {
        new DispatchRunnable(payload, kind).run();
    }

    /**
     * Runs every message already posted to the main looper, without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A collector whose only listener is stats, so analytics events land in the shared recorder.
     */
    AnalyticsCollector collector() {
        var c = new AnalyticsCollector();
        c.listeners.add(stats);
        return c;
    }

    /** A player on no periods, or on two with "b" 500 ms into its window. */
    PlayerImpl player(boolean empty) {
        // Period "b" sits in the second timeline with a window offset of 500_000, the offset used
        // in the position check in playbackInfoUpdate.
        var two = new PlaylistTimeline(new Timeline(new Object[] {"a"}, new long[] {0}), new Timeline(new Object[] {"b"}, new long[] {500_000}));
        return new PlayerImpl(collector(), new PlaybackInfo(empty ? Timeline.EMPTY : two, new MediaPeriodId(empty ? "a" : "b", -1), 7, 0));
    }

    static PlaybackInfoUpdate update(PlaybackInfo info, int acks, boolean discontinuity) {
        // operationAcks is how many pending operations this update acknowledges, and
        // positionDiscontinuity asks for a position report.
        var u = new PlaybackInfoUpdate(info);
        u.operationAcks = acks;
        u.positionDiscontinuity = discontinuity;
        return u;
    }

    /** A handler whose thread DispatchRunnable kind 28 has ended. */
    static Handler ended() throws InterruptedException {
        var thread = new HandlerThread("t");
        thread.start();
        var handler = new Handler(thread.getLooper());
        // Kind 28 ends the thread; join waits up to five seconds so the returned handler's looper
        // is already dead.
        dr(thread, 28);
        thread.join(5000);
        return handler;
    }

    static MediaWindow window(long start, long end, boolean locked, boolean ready) {
        // Only start, end and the two flags vary between calls, so equality and hashing are
        // decided by these.
        return new MediaWindow(new MediaPeriodId("w", -1), start, end, 100, 0, true, locked, ready, false, false);
    }

    @Test
    public void playbackInfoUpdate() {
        var p = player(true);
        p.listeners.add(stats);
        p.mediaSourceHolders.addAll(List.of(new MediaSourceHolder(), new MediaSourceHolder()));
        // Two operations are outstanding, so an update must acknowledge both before the player
        // applies it.
        p.pendingOperationAcks = 2;
        var two = player(false).playbackInfo;
        var info = new PlaybackInfo(two.timeline, two.periodId, 0, 2_000_000);
        // With 2 acks pending, an update that acknowledges 1 leaves 1 outstanding, so the player
        // keeps its empty timeline.
        td(3, p, update(info, 1, true));
        assertSame(Timeline.EMPTY, p.playbackInfo.timeline);
        // The second ack brings the count to 0, the update is applied, and holder 1 takes child
        // timeline 1 of the playlist timeline.
        td(3, p, update(info, 1, false));
        assertSame(((PlaylistTimeline) info.timeline).timelines[1], p.mediaSourceHolders.get(1).timeline);
        // 2_500_000 is the update's 2_000_000 position plus the 500_000 window offset of period b.
        assertEquals(2_500_000, stats.newPosition.positionUs);
        p.maskingWindowIndex = 1;
        // An applied update with an empty timeline clears the masking window index back to -1.
        td(3, p, update(new PlaybackInfo(Timeline.EMPTY, info.periodId, 0, 0), 0, false));
        assertEquals(-1, p.maskingWindowIndex);
        p.mediaSourceHolders.remove(0);
        // With one holder left for a two-part timeline the counts differ, and applying the update
        // throws.
        assertThrows(IllegalStateException.class, () -> td(3, p, update(info, 0, false)));
    }

    @Test
    public void metricsReports() {
        var calls = new ArrayList<Object[]>();
        // The host's metrics service records the reports.
        ShadowServiceManager.addBinderService(Context.MEDIA_METRICS_SERVICE, IMediaMetricsManager.class, (IMediaMetricsManager)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IMediaMetricsManager.class}, (o, m, args) -> {
                    // The proxy stands in for the binder service and keeps every call's arguments,
                    // so the events handed on can be compared by identity.
                    calls.add(args);
                    return null;
                }));
        var bridge = new MediaMetricsBridge(context.getSystemService(MediaMetricsManager.class).createPlaybackSession());
        Object[] events = {new TrackChangeEvent.Builder(1).build(), new NetworkEvent.Builder().build(),
                new PlaybackErrorEvent.Builder().setException(new IOException()).build(), new PlaybackMetrics.Builder().build(), new PlaybackStateEvent.Builder().build()};
        // Tags 4 through 8 each hand one kind of event to the playback session, and the recorded
        // binder call carries that same event object as its second argument.
        for (int i = 0; i < 5; i++) {
            td(4 + i, bridge, events[i]);
            assertSame(events[i], calls.get(i)[1]);
        }
    }

    @Test
    public void eventProcessor() {
        var c = collector();
        // Event id 1013 sent through tag 9 is expected to reach stats as one audio track release.
        td(9, c, new events.Event(1013, new EventInvoker(4)));
        assertEquals(1, stats.audioTracksReleased);
    }

    @Test
    public void audioTrackEvents() {
        var c = collector();
        var sink = new AudioSinkCallback(new ComponentListener(new PlayerImpl(c, null)));
        var config = new AudioTrackConfig(2, 44100, 12);
        // Tag 10 forwards the track config to the listeners unchanged, as the identity check
        // shows.
        td(10, sink, config);
        assertSame(config, stats.audioTrackConfig);
        // Tag 11 with a release signal counts one released audio track.
        td(11, sink, new ReleaseSignal());
        assertEquals(1, stats.audioTracksReleased);
    }

    @Test
    public void audioRouting() {
        var output = new container.Holder();
        var audio = new AudioOutput();
        output.value = audio;
        var receiver = audio.capabilitiesReceiver = new CapabilitiesReceiver(context, null);
        var helper = new support.RoutingHelper();
        helper.handler = main;
        helper.owner = output;
        var listener = new RoutingListener(helper);
        helper.routingListener = listener;
        // Registers the routing listener on a track with the main handler, so routing changes
        // arrive only when the main looper runs.
        new AudioTrack.Builder().build().addOnRoutingChangedListener(listener, main);
        var hdmi = AudioDeviceInfoBuilder.newBuilder().setProfiles(List.of(AudioProfileBuilder.newBuilder().setFormat(5).setChannelMasks(new int[] {12, 252}).build())).build();
        ShadowAudioTrack.setRoutedDevice(hdmi);
        // Delivering the routing change makes the receiver rebuild capabilities from the routed
        // device's profile.
        idle();
        assertArrayEquals(new int[] {5}, receiver.capabilities.encodings);
        // Channel mask 252 has six bits set and 12 has two, so the expected maximum is 6.
        assertEquals(6, receiver.capabilities.maxChannelCount);
        receiver.capabilities = null;
        td(13, helper, hdmi);
        assertNull(receiver.capabilities);
    }

    @Test
    public void playlistReloadAndLoad() throws IOException {
        var file = File.createTempFile("media", ".m3u8");
        Files.writeString(file.toPath(), "#1");
        var uri = Uri.fromFile(file);
        var tracker = new PlaylistTracker();
        var bundle = new PlaylistBundle(uri, main, 5000);
        tracker.playlistBundles.put(uri, bundle);
        var wrapper = new hls.SampleStreamWrapper(new ListenerHolder(new hls.HlsPeriod(tracker)));
        // The first chunk for this URI loads the playlist file at once, so the bundle holds "#1".
        td(21, wrapper, new hls.MediaChunk(uri));
        assertEquals("#1", bundle.playlist);
        Files.writeString(file.toPath(), "#2");
        // A second load within the bundle's 5000 ms interval is deferred: only loadPending is set
        // until the main looper advances five seconds and the new contents are read.
        td(21, wrapper, new hls.MediaChunk(uri));
        assertTrue(bundle.loadPending);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertFalse(bundle.loadPending);
        assertEquals("#2", bundle.playlist);
    }

    @Test
    public void codecFlushAndRendererState() {
        var enqueuer = new BufferEnqueuer();
        enqueuer.pending.add(1);
        var callback = new CodecCallback();
        callback.onInputBufferAvailable(null, 2);
        var renderer = new CodecRenderer();
        renderer.currentConfig = new FormatInfo("audio/raw", 44100, 2);
        // Tag 28 runs the flush task together with the nested tag 29 dispatcher, so one call both
        // clears queued buffers and reconfigures the renderer.
        td(28, new CodecFlushTask(enqueuer, callback), new firestore.api.TaskDispatcher(29, renderer, new FormatInfo("audio/raw", 48000, 6)));
        assertTrue(enqueuer.pending.isEmpty() && callback.inputBuffers.isEmpty());
        // pendingState gets 6, the last argument of the new format, not the 2 of the current one.
        assertEquals(6, (int) renderer.pendingState.get());
    }

    @Test
    public void audioSessionId() throws InterruptedException {
        var session = new common.Holder();
        var listeners = new ListenerSet();
        listeners.add(stats);
        session.first = listeners;
        session.second = new LooperHandler(Looper.getMainLooper());
        // Kind 6 stores a session id in session.value and posts its delivery to the listeners on
        // the handler, so stats sees it only after idle.
        dr(new player.AudioSessionHost(session, context), 6);
        var id = session.value;
        idle();
        assertEquals(id, stats.audioSessionId);
        // An ended thread gets no post.
        session.second = new LooperHandler(ended().getLooper());
        dr(new player.AudioSessionHost(session, context), 6);
        idle();
        // Posting to a handler on a dead thread makes Android's MessageQueue log a warning, so an
        // empty log shows kind 6 skipped the post.
        assertTrue(ShadowLog.getLogsForTag("MessageQueue").isEmpty());
    }

    @Test
    public void analyticsEventsAndRelease() {
        var c = collector();
        var internal = new DispatchRunnable(new PlayerCore(c), 0);
        internal.run();
        // Kind 0 on the player core counts one internal event on the collector's listeners.
        assertEquals(1, stats.internalEvents);
        dr(c.listeners, 10);
        assertEquals(1, stats.audioTracksReleased);
        // Kind 9 releases the collector and reports the player release to stats.
        dr(c, 9);
        assertTrue(stats.playerReleased);
        // Run again after the release, the same internal event no longer reaches stats, so the
        // count stays at 1.
        internal.run();
        assertEquals(1, stats.internalEvents);
    }

    @Test
    public void messageDelivery() {
        var renderer = new CodecRenderer();
        var format = new FormatInfo("audio/raw", 44100, 2);
        var message = new player.Message(renderer, 1, format);
        // Message type 1 carries a format that the renderer takes as its current config.
        new DispatchRunnable(new PlayerCore(null), message).run();
        assertSame(format, renderer.currentConfig);
        assertTrue(message.processed && message.delivered);
        var unknown = new player.Message(renderer, 7, null);
        // An unrecognised type 7 still marks the message processed, so an unknown type does not
        // leave it hanging.
        new DispatchRunnable(new PlayerCore(null), unknown).run();
        assertTrue(unknown.processed);
    }

    @Test
    public void outputStall() {
        var state = new sink.OutputState();
        var tracker = new sink.OutputTracker(new ListenerHolder(state));
        tracker.elapsed = 299_999;
        dr(tracker, 11);
        assertFalse(state.stalled);
        // 299_999 is below the stall threshold and 300_000 reaches it; once the stall is reported,
        // elapsed is reset to 0.
        tracker.elapsed = 300_000;
        dr(tracker, 11);
        assertTrue(state.stalled);
        assertEquals(0, tracker.elapsed);
    }

    @Test
    public void pendingFlushes() {
        var callback = new CodecCallback();
        callback.onInputBufferAvailable(null, 1);
        callback.pendingFlushes = 1;
        // With one flush pending, the first run clears the queued input buffers.
        dr(callback, 19);
        assertTrue(callback.inputBuffers.isEmpty());
        // Running again with that count used up is expected to record an error instead of
        // clearing.
        dr(callback, 19);
        assertNotNull(callback.error);
    }

    @Test
    public void quitThreadAndFinishFrame() throws InterruptedException {
        assertFalse(ended().getLooper().getThread().isAlive());
        var frame = new render.FrameTask();
        // Kind 99 finishes the frame, bringing its done count to 0.
        dr(frame, 99);
        assertEquals(0, frame.done.getCount());
    }

    @Test
    public void periodQueueStampsEvents() {
        var player = player(false);
        var c = player.analyticsCollector;
        var host = new PlayerHost(c);
        var a = new MediaPeriodId("a", -1);
        var b = new MediaPeriodId("b", -1);
        var x = new MediaPeriodId("c", -1);
        var sink = new AudioSinkCallback(new ComponentListener(player));
        // Type 0 hands the host a period list a, b, c and b as the second argument, which the
        // collector's period queue keeps.
        new FirestoreTask(host, new util.collect.ListBuilder().add(a).add(b).add(x), b, 0).run();
        var queue = c.periodQueueTracker;
        assertEquals(List.of(a, b, x), queue.b);
        assertSame(b, queue.d);
        td(11, sink, new ReleaseSignal());
        dr(new PlayerCore(c), 7);
        // Event 1013 is stamped with the period passed as the second argument and 1034 with the
        // first period of the list; after the next update they shift to x and b.
        assertSame(b, c.eventTimes.get(1013).periodId);
        assertSame(a, c.eventTimes.get(1034).periodId);
        new FirestoreTask(host, new util.collect.ListBuilder().add(b).add(x), x, 0).run();
        td(11, sink, new ReleaseSignal());
        dr(new PlayerCore(c), 7);
        assertSame(x, c.eventTimes.get(1013).periodId);
        assertSame(b, c.eventTimes.get(1034).periodId);
        // An empty list with no period empties the queue, while x stays recorded from the previous
        // update.
        new FirestoreTask(host, new util.collect.ListBuilder(), null, 0).run();
        assertSame(x, queue.f);
        assertEquals(List.of(), queue.b);
    }

    @Test
    public void audioTrackRelease() throws Exception {
        var listeners = new ListenerSet();
        listeners.add(stats);
        var track = new AudioTrack.Builder().build();
        java.util.concurrent.ExecutorService executor;
        // Both releases and the read of releaseExecutor happen under releaseLock, so the executor
        // captured is the one those releases were queued on.
        synchronized (AudioTrackReleaser.releaseLock) {
            AudioTrackReleaser.release(track, main, listeners);
            AudioTrackReleaser.release(new AudioTrack.Builder().build(), ended(), listeners);
            executor = AudioTrackReleaser.releaseExecutor;
        }
        // Once its work is done the executor terminates and the releaser clears its field, so a
        // later release would start a new one.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(AudioTrackReleaser.releaseExecutor);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        idle();
        // Only the release whose handler has a live thread is counted; the ended thread's handler
        // gets no post, as the empty MessageQueue log shows.
        assertEquals(1, stats.audioTracksReleased);
        assertTrue(ShadowLog.getLogsForTag("MessageQueue").isEmpty());
    }

    @Test
    public void writeBytes() {
        var holder = new transport.OutputHolder();
        var out = new ByteArrayOutputStream();
        holder.output = out;
        // Type 18 writes the byte array to the holder's current output stream.
        new FirestoreTask(holder, new byte[] {1, 2}, null, 18).run();
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        holder.output = new PipedOutputStream();
        // An unconnected PipedOutputStream throws IOException on write; this run is expected to
        // complete without throwing.
        new FirestoreTask(holder, new byte[] {3}, null, 18).run();
    }

    @Test
    public void deferredCall() {
        var to = new PositionState(1, 9);
        // Type 3 delivers the stored new position to the listener given to invoke.
        new DeferredCall(3, null, to).invoke(stats);
        assertSame(to, stats.newPosition);
        assertThrows(NullPointerException.class, () -> new DeferredCall(3, null, to).invoke(null));
    }

    @Test
    public void mediaWindow() {
        var w = window(0, 10, false, true);
        // An unchanged end time returns the same instance instead of a copy.
        assertSame(w, w.withEndTime(10));
        assertEquals(window(0, 20, false, true), w.withEndTime(20));
        assertEquals(window(5, 10, false, true), w.withStartTime(5));
        assertEquals(w.hashCode(), window(0, 10, false, true).hashCode());
        // Locked but not ready is accepted; only locked and ready together are rejected with
        // IllegalArgumentException.
        window(0, 10, true, false);
        assertThrows(IllegalArgumentException.class, () -> window(0, 10, true, true));
    }

    @Test
    public void extractors() {
        assertThrows(ClassNotFoundException.class, () -> new app.support.ThrowHelper(6).loadExtractorConstructor());
        var factory = new app.support.ThrowHelper(0);
        assertThrows(ClassNotFoundException.class, () -> factory.loadExtractorConstructor());
        // The first extractor differs between two calls, so each call builds new instances.
        assertNotSame(factory.createExtractors()[0], factory.createExtractors()[0]);
    }

    @Test
    public void multiCallbackMediaKinds() {
        var reader = new i3.MessageReader();
        var queue = new b2.SampleQueue();
        reader.outputs.add(queue);
        new MultiCallback(reader, 26).c(5, new TsPacketReader(new byte[] {1, 2, 3}, 3));
        new MultiCallback(reader, 0).c(6, new TsPacketReader(new byte[] {1, 9, 2, 7, 8}, 5));
        // The three-byte input yields one sample time at 5 and the five-byte input two at 6, in
        // arrival order.
        assertEquals(List.of(5L, 6L, 6L), queue.timesUs);
        assertEquals(12, new MultiCallback(new b2.StreamInfo(8, 100), 0).e(1_500_000));
        Object[] values = {new w0.PlayerState(3, true), new w0.PlayerEvent(1), new y0.TrackGroup(List.of()), new w0.PlaybackParameters(2f, 1f), new w0.PlaybackException("x")};
        int[] kinds = {8, 9, 10, 12, 16};
        // Kinds 8, 9, 10, 12 and 16 each store their value in a matching stats field, checked by
        // identity below.
        for (int i = 0; i < 5; i++) new MultiCallback(values[i], kinds[i]).invoke(stats);
        assertArrayEquals(values, new Object[] {stats.state, stats.event, stats.group, stats.parameters, stats.lastError});
        // Kind 11 with a player component clears the state that kind 8 had set.
        new MultiCallback(new d1.PlayerComponent(new PlayerCore(null)), 11).invoke(stats);
        assertNull(stats.state);
        var counters = new d1.Counters();
        counters.g = 2;
        stats.y = 1;
        new MultiCallback(counters, 17).invoke(stats);
        assertEquals(3, stats.y);
        // The five-argument form with load data of type 7 is expected to reach stats as
        // lastLoadDataType 7.
        new MultiCallback(null, null, new q1.MediaLoadData(7), null, false).invoke(stats);
        assertEquals(7, stats.lastLoadDataType);
    }

    @Test
    public void segmentsPacketsAndUris() throws Exception {
        var index = new SegmentIndex(new long[] {0, 10, 20, 30}, List.of(List.of("A"), List.of("B"), List.of("C"), List.of()));
        var all = new SegmentList();
        g_2.emitSegmentsForTime(index, new SeekPosition(-9223372036854775807L, false), all);
        // Every range lasts up to the next start time (10 here) and the empty fourth entry emits
        // nothing; seeking to 15 emits 15+5 of B and then C, wraps round to A, and stops at 15
        // with 10+5 of B.
        g_2.emitSegmentsForTime(index, new SeekPosition(15, true), all);
        var out = new StringBuilder();
        for (var r : all.ranges) out.append(r.startUs).append('+').append(r.durationUs).append(r.items);
        assertEquals("0+10[A]10+10[B]20+10[C]15+5[B]20+10[C]0+10[A]10+5[B]", out.toString());
        var none = new SegmentList();
        // A single-entry index emits no range, unlike the four-entry one where durations come from
        // the next start.
        g_2.emitSegment(new SegmentIndex(new long[] {0}, List.of(List.of("A"))), 0, none);
        assertTrue(none.ranges.isEmpty());
        byte[] packet = {0x47, 1, 0, 0x30, 7, 0x10, 0, 0, 0, 1, 0, 0};
        assertEquals(2, g_2.readPcrFromPacket(new TsPacketReader(packet, 12), 0, 0x100));
        packet[5] = 0;
        // Clearing byte 5 of the same packet makes readPcrFromPacket return -9223372036854775807
        // instead of 2.
        assertEquals(-9223372036854775807L, g_2.readPcrFromPacket(new TsPacketReader(packet, 12), 0, 0x100));
        // The CMCD parameter is dropped and the rest are regrouped by name in order of first
        // appearance, so both values of a come before b.
        assertEquals("h://s?a=1&a=3&b=2", g_2.stripCmcdParameters(Uri.parse("h://s?a=1&CMCD=x&b=2&a=3")).toString());
        var plain = Uri.parse("h://s?a=1");
        // A URI without the parameter is returned as the same instance.
        assertSame(plain, g_2.stripCmcdParameters(plain));
        assertEquals(1077, g_2.adjustTimestamp(1000, 5, 0xFFFFFFFEL, 90000));
        var file = File.createTempFile("media", ".ts");
        Files.write(file.toPath(), new byte[] {4, 5, 6});
        // Index 2 of the mapped buffer is the file's third byte, 6.
        assertEquals(6, g_2.mapUriToBuffer(context, Uri.fromFile(file)).get(2));
    }
}
