/*
 * Robolectric tests that drive small plugin jobs by building a DispatchRunnable, TaskDispatcher or
 * MultiCallback around a payload and an integer kind, running it synchronously, and asserting on
 * the payload or on what it emitted. The static helpers keep each case short: r appends one
 * character to a shared log, so the final string shows which callbacks ran and in what order; dr
 * runs one dispatch in place; ok unwraps a successful Task; f checks exception type and message
 * together. The later tests call the statically imported helpers directly, mostly with edge inputs
 * such as null, empty, oversized or failing ones.
 */
package app;

import static android.os.Looper.getMainLooper;
import static app.support.ThrowHelper.*;
import static com.google.android.gms.internal.auth.g_2.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activity.*;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.os.Process;
import app.callbacks2.*;
import app.dispatch.*;
import app.support.CompatUtils;
import clipboard.ImageFormat;
import com.google.android.gms.internal.auth.*;
import com.google.android.gms.internal.firebase_auth_api.*;
import com.google.android.gms.tasks.*;
import com.google.android.recaptcha.internal.*;
import firestore.api.TaskDispatcher;
import functions.ReflectiveCall;
import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import plugin.PluginException;
import plugin.channel.EventSinkWrapper;
import results.ResultWrapper;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    final Context C = RuntimeEnvironment.getApplication();
    /**
     * Static and never cleared; only smallTasks appends to it through r, which is why that test
     * can assert its exact content.
     */
    static final StringBuilder log = new StringBuilder();

    static Runnable r(char c) { return () -> log.append(c); }

    static void dr(Object payload, int kind) { new DispatchRunnable(payload, kind).run(); }

    /**
     * The assertion runs first, so a failed task is reported as a test failure instead of as the
     * exception getResult would throw.
     */
    static Object ok(Task t) { assertTrue(t.isSuccessful()); return t.getResult(); }

    /**
     * Returns the throwable so callers can go on to check its cause.
     */
    static Throwable f(Class<? extends Throwable> c, String message, ThrowingRunnable r) {
        Throwable e = assertThrows(c, r);
        assertEquals(message, e.getMessage());
        return e;
    }

    @Test // posted after onCreate, the observer is brought to the created state
    public void backDispatcher() {
        var c = Robolectric.buildActivity(fragment.HostActivity.class).create().start().resume();
        var d = new BackDispatcher();
        // Kind 2 hands the resumed activity to the dispatcher; the two asserts show the host is
        // set while the activity lives and cleared to null once it is destroyed.
        new TaskDispatcher(2, c.get(), d).run();
        assertSame(c.get(), d.host);
        c.destroy();
        assertNull(d.host);
    }

    @Test
    public void processLifecycle() {
        var s = new androidx.lifecycle.f0_2();
        List<Object> seen = new ArrayList<>();
        s.f.addObserver((androidx.lifecycle.LifecycleEventObserver) (o, e) -> seen.add(e.name()));
        s.a = 1;
        // Each dispatch of kind 3 adds exactly one event, chosen by the values set just before it:
        // ON_PAUSE after the first setting, ON_STOP after the second.
        dr(s, 3);
        s.a = 0; s.b = 1;
        dr(s, 3);
        assertEquals(List.of("ON_PAUSE", "ON_STOP"), seen);
    }

    @Test
    public void smallTasks() {
        var p = new PendingAction();
        p.action = r('p');
        // Each payload is dispatched twice, yet p and 12 appear only once in the log, so the
        // pending action and the pending list are both used up by the first run.
        dr(p, 4); dr(p, 4);
        var h = new ActivityHelper();
        h.pending.addAll(List.of(r('1'), r('2')));
        dr(h, 5); dr(h, 5);
        dr(new Worker(r('w')), 1);
        var ch = new ChannelHolder();
        ch.channel = new ChannelState();
        // A direct executor makes the queued channel work run inside dr, so a and b are logged
        // before the next line.
        ch.channel.executor = Runnable::run;
        ch.channel.queue.addAll(List.of(r('a'), r('b')));
        dr(ch, 2);
        // The first chain node has no action and is skipped; the run still reaches the next node
        // and logs n, giving p12wabn in total.
        dr(new events.Chain(null, new events.Chain(r('n'), null)), 18);
        assertEquals("p12wabn", log.toString());
        var view = new io.flutter.plugin.platform.s_2();
        dr(view, 16);
        assertFalse(view.flag);
        var c = new ui.Completer();
        new DispatchRunnable(c, new ui.Token()).run();
        assertTrue(c.source.getTask().isSuccessful());
        var sink = new EventSinkWrapper();
        // Kind 24 emits one event whose value is null.
        dr(sink, 24);
        assertEquals(Collections.singletonList(null), sink.events);
    }

    @Test
    public void connectivity() {
        var cm = C.getSystemService(ConnectivityManager.class);
        // Transport types 1 and 4 are Android's wifi and VPN constants; they come out as wifi and
        // vpn, in that order, and with no active network info the probe reports none.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), new NetworkCapabilities.Builder().addTransportType(1).addTransportType(4).build());
        var sink = new EventSinkWrapper();
        var probe = new net.ConnectivityProbe(C, sink);
        dr(probe, 20);
        shadowOf(cm).setActiveNetworkInfo(null);
        dr(probe, 20);
        assertEquals(List.of(List.of("wifi", "vpn"), List.of("none")), sink.events);
    }

    @Test
    public void jobRunner() throws Exception {
        jobs.JobRunner r = new jobs.JobRunner(), r2 = new jobs.JobRunner();
        Thread t = new Thread(new DispatchRunnable(r, 25)), t2 = new Thread(new DispatchRunnable(r2, 25));
        // r starts with itself as its worker and already finished, while t2 is interrupted, so the
        // two runners take the clean path and the interrupted path.
        r.worker = t;
        r.finished = true;
        t.start();
        t2.start();
        t2.interrupt();
        // Idling the main looper between 20 ms joins runs anything the runners posted there, and
        // the loop only ends once both threads have stopped.
        while (t.isAlive() || t2.isAlive()) { shadowOf(getMainLooper()).idle(); t2.join(20); }
        shadowOf(getMainLooper()).idle();
        assertNull(r.worker);
        assertNull(r.error);
        // Finishing cleanly clears the worker and leaves no error, while the interruption is kept
        // as the runner's error.
        assertTrue(r2.error instanceof InterruptedException);
    }

    @Test
    public void fileResults() {
        ResultWrapper saved = new ResultWrapper(), failed = new ResultWrapper(), outer = new ResultWrapper(), inner = new ResultWrapper();
        new TaskDispatcher(24, new files.SaveResultHandler(saved), Uri.parse("file:///sdcard/a.pdf")).run();
        new TaskDispatcher(25, new files.SaveResultHandler(failed), new IOException("disk full")).run();
        // Kind 24 replies with the saved file URI's path; kind 25 fails the reply with a
        // PluginException whose code is the fixed save message and whose message is the
        // IOException's.
        assertEquals("/sdcard/a.pdf", ok(saved.reply.getTask()));
        PluginException e = (PluginException) failed.reply.getTask().getException();
        assertEquals("Error while saving file: disk full", e.code + ": " + e.getMessage());
        outer.delegate = inner;
        // Kind 26 forwards the value to the delegate's reply, not to the outer wrapper's.
        new TaskDispatcher(26, outer, 5).run();
        assertEquals(5, ok(inner.reply.getTask()));
    }

    @Test
    public void compatUtils() {
        // A stashed picture-in-picture state maps to kind 22.
        assertEquals(22, CompatUtils.toPipState(new PictureInPictureUiState.Builder().setStashed(true).build()).kind);
        var info = new android.view.inputmethod.EditorInfo();
        CompatUtils.enableStylusHandwriting(info);
        assertTrue(info.isStylusHandwritingEnabled());
    }

    static Object box(int kind, Object result) {
        k8.AuthReply cb = new k8.AuthReply();
        // A result that is an Exception becomes a failed Task and anything else a successful one,
        // so the same helper covers both paths of the callback.
        new MultiCallback(cb, kind).onComplete(result instanceof Exception ? Tasks.forException((Exception) result) : Tasks.forResult(result));
        // Failures still come back as a successful reply holding a j9.Failure, as the kind 28 case
        // below checks, so this unwrap never throws on them.
        return ((j9.Result) ok(cb.reply.getTask())).value;
    }

    static String action(int op, String email) {
        k8.ActionCodeInfo info = (k8.ActionCodeInfo) box(0, new w5.ActionCodeResult(op, email == null ? null : new w5.EmailChangeInfo(email, "old")));
        // Op 0 yields PASSWORD_RESET with previousEmail null even though "old" was supplied, while
        // op 5 yields VERIFY_AND_CHANGE_EMAIL and keeps "old".
        return info.operation + ":" + info.data.email + "," + info.data.previousEmail;
    }

    @Test
    public void authCallbacks() throws Exception {
        var h = new CredentialCallback();
        new MultiCallback(h, 1).onSuccess("cred");
        assertEquals("cred", ok(h.result.getTask()));
        assertEquals(List.of("a"), box(28, new w5.ListResult(List.of("a"))));
        assertEquals("c", ((PluginException) ((j9.Failure) box(28, new PluginException("c", "m", null))).exception).code);
        assertEquals("PASSWORD_RESET:e,null", action(0, "e"));
        assertEquals("VERIFY_AND_CHANGE_EMAIL:new,old", action(5, "new"));
        q6.DeferredProvider p = new q6.DeferredProvider();
        w5.AuthProvider auth = new w5.AuthProvider();
        auth.uid = "u1";
        p.value = auth;
        d6.TokenSource src = new d6.TokenSource();
        new MultiCallback(src, 0).a(p);
        assertEquals("u1", src.uid);
        // The token source takes the provider's uid and leaves its own listener as the only one
        // registered on that provider.
        assertEquals(List.of(src.listener), auth.listeners);
        k8.KeyEventResponder o = new k8.KeyEventResponder();
        var reply = new KeyEventResponse();
        o.response = reply;
        new MultiCallback(o, 0).b(new JSONObject("{\"handled\":true}"));
        assertTrue(reply.handled);
        // With the handled key missing, the flag reads back as false.
        new MultiCallback(o, 0).b(new JSONObject());
        assertFalse(reply.handled);
    }

    @Test
    public void appPermission() {
        String fine = "android.permission.ACCESS_FINE_LOCATION";
        // An ungranted permission gives -1 and a granted one 0; once the fine location app-op is
        // set to mode 1, Android's ignored mode, the granted permission gives -2.
        assertEquals(-1, checkAppPermission(C, "android.permission.CAMERA"));
        shadowOf((Application) C).grantPermissions(fine);
        assertEquals(0, checkAppPermission(C, fine));
        shadowOf(C.getSystemService(AppOpsManager.class)).setMode("android:fine_location", Process.myUid(), C.getPackageName(), 1);
        assertEquals(-2, checkAppPermission(C, fine));
    }

    @Test // framework raw resource (no app resources here)
    public void fontFiles() throws Exception {
        var res = C.getResources();
        int id = res.getIdentifier("loaderror", "raw", "android");
        File file = createTempFontFile(C);
        // The copy must match the raw resource byte for byte.
        assertTrue(copyRawResourceToFile(file, res, id));
        assertArrayEquals(res.openRawResource(id).readAllBytes(), new FileInputStream(file).readAllBytes());
        // A second temp font file differs from the first only by a counter suffix that goes from
        // -0 to -1.
        assertEquals(file.getName().replace("-0", "-1"), createTempFontFile(C).getName());
        // The cache directory itself is given as the target, so the copy fails and returns false.
        assertFalse(copyStreamToFile(C.getCacheDir(), new ByteArrayInputStream(new byte[1])));
    }

    byte[] clip(ImageFormat format, String mime, Uri uri, String text) throws Exception {
        // One clip item carrying both text and a URI, with the given MIME type, so the reader can
        // try the URI and fall back to the text.
        C.getSystemService(ClipboardManager.class).setPrimaryClip(new ClipData("c", new String[] {mime}, new ClipData.Item(text, null, uri)));
        return readClipboardImage(C, format);
    }

    Uri image(String path, byte[] bytes) {
        Uri u = Uri.parse("content://media/" + path);
        shadowOf(C.getContentResolver()).registerInputStreamSupplier(u, () -> {
            // A null byte array makes opening the URI throw SecurityException, as a missing read
            // grant would.
            if (bytes == null) throw new SecurityException("no grant");
            return new ByteArrayInputStream(bytes);
        });
        return u;
    }

    @Test
    public void clipboardImages() throws Exception {
        var png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] out = clip(ImageFormat.PNG, "image/png", image("p", png.toByteArray()), null), gif = "GIF89a".getBytes();
        // The PNG is read back as an image, so the result decodes with the 2 pixel height of the
        // source bitmap.
        assertEquals(2, BitmapFactory.decodeByteArray(out, 0, out.length).getHeight());
        // GIF bytes come back unchanged.
        assertArrayEquals(gif, clip(ImageFormat.GIF, "image/gif", image("g", gif), null));
        for (Uri uri : new Uri[] {image("d", null), null}) {
            // A URI that throws SecurityException gives FILE_READ_PERMISSION_DENIED; with no URI
            // the text path is tried and, as no such file exists, FILE_NOT_FOUND.
            assertEquals(uri == null ? "FILE_NOT_FOUND" : "FILE_READ_PERMISSION_DENIED", assertThrows(exceptions.ClipboardException.class,
                    () -> clip(ImageFormat.PNG, "image/png", uri, "file:///nowhere/x.png")).code);
        }
    }

    @Test
    public void parcelFields() {
        Parcel p = Parcel.obtain();
        Bundle b = new Bundle();
        Uri u = Uri.parse("a:b");
        b.putParcelable("u", u);
        writeIntegerField(p, 2, 7);
        writeLongField(p, 3, 9L);
        writeStringField(p, 4, null);
        writeStringField(p, 5, "s");
        writeStringListField(p, 6, List.of("a"));
        writeByteArrayField(p, 7, new byte[1]);
        writeParcelableField(p, 8, u, 0);
        writeParcelableListField(p, 9, List.of(u));
        writeBundleField(p, 10, b);
        writeParcelableArrayField(p, 11, new Parcelable[] {u, null}, 0);
        p.setDataPosition(0);
        List<Integer> ids = new ArrayList<>();
        int[] at = new int[12];
        while (p.dataAvail() > 0) {
            // Each field header keeps the id in its low 16 bits and the size in its high 16; high
            // bits of 0xffff sign-extend to -1 and mean the size follows as a separate int.
            int h = p.readInt(), size = h >> 16 == -1 ? p.readInt() : h >> 16;
            ids.add(h & 0xffff);
            at[h & 0xffff] = p.dataPosition();
            p.setDataPosition(p.dataPosition() + size);
        }
        // Field 4 is missing, so a null string writes no field at all.
        assertEquals(List.of(2, 3, 5, 6, 7, 8, 9, 10, 11), ids);
        p.setDataPosition(at[11]);
        assertEquals(2, p.readInt());
        // The header sits at at[11] - 4 and the count at at[11]; the next int is the element's
        // length, so its data starts at at[11] + 8 and ends that many bytes later.
        int end = p.readInt() + at[11] + 8;
        assertEquals(u, Uri.CREATOR.createFromParcel(p));
        assertEquals(end, p.dataPosition());
        // The null array element is written as a single 0.
        assertEquals(0, p.readInt());
        assertEquals(u, getParcelableCompat(b, "u", Uri.class));
        // Asking for the wrong class gives null instead of a cast failure.
        assertNull(getParcelableCompat(b, "u", Bundle.class));
    }

    @Test
    public void traceAndReflection() {
        // A call that resolves and runs returns true; an unknown class returns false without
        // throwing.
        assertTrue(isTraceEnabled() && guardReflection("t", new ReflectiveCall("android.os.Trace", "isEnabled")));
        assertFalse(guardReflection("t", new ReflectiveCall("no.X", "x")));
        f(IllegalStateException.class, "s", () -> handleReflectionFailure("x", new InvocationTargetException(new IllegalStateException("s"))));
        Throwable io = new IOException();
        // An unchecked cause is rethrown as it is, while a checked cause is wrapped in a
        // RuntimeException.
        assertSame(io, assertThrows(RuntimeException.class, () -> handleReflectionFailure("x", new InvocationTargetException(io))).getCause());
    }

    @Test
    public void providerArgsAndClient() {
        var r = new credentials.ProviderCredentialRequest();
        r.providerId = "gh";
        r.scopes = List.of("repo");
        r.customParameters = new HashMap<>(Map.of("a", "1"));
        r.customParameters.put("b", null);
        Bundle b = buildProviderArgs(r).bundle;
        // The scope list and the app name come through; the custom parameter whose value is null
        // is dropped, leaving only a=1.
        assertEquals("gh[DEFAULT][repo]{a=1}", b.getString("providerId") + b.getString("appName")
                + b.getStringArrayList("com.google.firebase.auth.KEY_PROVIDER_SCOPES") + b.getSerializable("customParameters"));
        var cb = new com.google.android.gms.common.api.internal.q_2();
        f(UnsupportedOperationException.class, "buildClient must be implemented",
                () -> new core.PipelineQuery(null).createClient(C, getMainLooper(), new k_2(), null, cb, cb));
    }

    @Test
    public void describeAndLog() {
        // The list holds code, message and details, in that order.
        assertEquals(Arrays.asList("c", "m", null), describeThrowable(new PluginException("c", "m", null)));
        logWithLevel(1, "T", "dropped %s", 1);
        logWithLevel(2, "T", "x%s", "a".repeat(5000));
        var logs = ShadowLog.getLogsForTag("Firestore");
        // Level 1 is below the threshold, so the first entry logged under the Firestore tag is the
        // level 2 one, cut at 4096 characters with a truncation marker.
        assertEquals("(26.6.0) [T]: x" + "a".repeat(4096) + "... <String truncated>", logs.get(0).msg);
        f(IllegalStateException.class, "Trying to log something on level NONE", () -> logWithLevel(3, "T", "x"));
        assertTrue(isLoggable());
    }

    @Test
    public void utilities() {
        // Extra arguments are appended in brackets, and a missing one leaves its %s in place.
        assertEquals("a 1 b %s|1 [2, null]", formatLenient("a %s b %s", 1) + "|" + formatLenient("%s", 1, 2, null));
        // A 200 character string is cut to 127.
        assertEquals(127, truncate("x".repeat(200)).length());
        // Bytes are escaped C-style: 7 as \a, a quote as \", and 0 and 255 as octal \000 and \377.
        assertEquals("\\aa\\\"\\000\\377", escapeBytes(new h0(new byte[] {7, 'a', '"', 0, -1})));
        Object[] items = {1, null, 3};
        items[1] = new collections.ArrayCollection(items);
        // A collection holding itself prints (this Collection) instead of recursing.
        assertEquals("[1, (this Collection), 3]", items[1].toString());
        // Clears indices 1 and 2; the end index 3 is exclusive.
        clearRange(items, 1, 3);
        assertArrayEquals(new Object[] {1, null, null}, items);
        Error e = new Error();
        assertSame(e, assertThrows(Error.class, () -> rethrowIfFailure(wrapThrowable(e))));
        // 0xBF has the 10xxxxxx continuation pattern and 0xC0 does not; a blank space is not
        // empty, while null and "" are.
        assertFalse(isNotContinuationByte((byte) 0xBF) || isEmptyOrNull(" "));
        assertTrue(isNotContinuationByte((byte) 0xC0) && isEmptyOrNull(null) && isEmptyOrNull(""));
    }

    @Test
    public void throwHelpers() {
        Throwable cause = new Error();
        f(IndexOutOfBoundsException.class, "position=3, limit=2", () -> throwPositionOutOfBounds(3, 2));
        assertSame(cause, f(zzce.class, "Error 1/2", () -> throwWrapped(1, 2, cause)).getCause());
        assertThrows(NullPointerException.class, () -> throwNullSubfieldOf(null, 1));
        f(parsing.ParseError.class, "bad x", () -> throwParseError("x", "bad "));
        assertSame(cause, assertThrows(wa.class, () -> throwCause(cause)).getCause());
        f(zznn.class, "m", () -> throwMalformed("m"));
    }
}
