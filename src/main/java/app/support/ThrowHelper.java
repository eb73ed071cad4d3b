/*
 * Static helpers that each throw one exception; none returns normally despite the void return
 * type. Some build their messages from parts, and checked exceptions go through sneakyThrow so
 * callers need no throws clause. An instance acts as a small strategy object for several
 * interfaces. Its kind field picks the branch in loadExtractorConstructor, apply maps
 * InstanceSettings to a disk or memory provider, createExtractors supplies one extractor, and
 * create delegates to FirestoreRegistrar.
 */
package app.support;

import extraction.StreamExtractor;
import extraction.StreamExtractorFactory;

import firestore.api.InstanceSettings;
import firestore.api.PersistentCacheSettings;

import com.google.android.gms.internal.firebase_auth_api.MemoryProvider;
import com.google.android.gms.internal.firebase_auth_api.wa;
import com.google.android.recaptcha.internal.zzce;
import com.google.android.recaptcha.internal.zznm;
import com.google.android.recaptcha.internal.zznn;
import com.google.firebase.firestore.FirestoreRegistrar;

import formats.FormatExtractor;

import persistence.DiskProvider;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.NoSuchElementException;

import functions.ObjectFunction;

import components.InstanceContainer;
import components.InstanceFactory;

import parsing.ParseError;

public final class ThrowHelper implements StreamExtractorFactory, ObjectFunction, InstanceFactory {
    /**
     * 6 selects the FLAC path in loadExtractorConstructor and any other value selects MIDI; the
     * other interface methods ignore it.
     */
    public final int kind;

    public ThrowHelper(int i) {
        this.kind = i;
    }

    public static void throwRuntime(String s) {
        throw new RuntimeException(s);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    /**
     * For example, arguments 5 and 3 give the message "position=5, limit=3".
     */
    public static void throwPositionOutOfBounds(int i, int i2) {
        throw new IndexOutOfBoundsException("position=" + i + ", limit=" + i2);
    }

    public static void throwWrapped(int i, int i2, Throwable th) {
        throw sneakyThrow(new zzce(i, i2, th));
    }

    public static void throwNullSubfield(int i, Object obj) {
        throw new IllegalStateException("Source subfield " + i + " is present but null: " + String.valueOf(obj));
    }

    /**
     * The caller puts the message prefix in sb. The index is appended last, so sb itself is
     * changed.
     */
    public static void throwIndexWithBuilder(int i, StringBuilder sb) {
        sb.append(i);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwUtf8TooLong(long j) {
        throw new IllegalArgumentException("UTF-8 length does not fit in int: " + j);
    }

    /**
     * Unlike throwNullSubfield, this calls obj.toString() directly, so a null obj raises
     * NullPointerException in place of the IllegalStateException.
     */
    public static void throwNullSubfieldOf(Object obj, int i) {
        throw new IllegalStateException("Source subfield " + i + " is present but null: " + obj.toString());
    }

    public static void throwParseError(Object obj, String str) {
        // The message is str followed directly by obj's text, with no separator.
        throw new ParseError(new StringBuilder(str).append(obj.toString()).toString());
    }

    public static void throwIOException(String str) {
        throw sneakyThrow(new IOException(str));
    }

    /**
     * Parts are joined in order with no separators: "a", 1, "b", 2, "c" gives "a1b2c".
     */
    public static void throwIllegalArgumentWithParts(String str, long j, Object obj, int i, Object obj2) {
        throw new IllegalArgumentException(new StringBuilder(str).append(j).append(obj).append(i).append(obj2).toString());
    }

    public static void throwRuntimeWithParts(String str, Object obj, Object obj2, Object obj3) {
        throw new RuntimeException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalArgumentFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwFormatted(String str, Object[] objArr) {
        // A pattern that doesn't match the arguments makes String.format throw its own
        // IllegalFormatException first.
        throw new IllegalArgumentException(String.format(str, objArr));
    }

    public static void throwProtoWithCause(StringBuilder sb, Object obj, Throwable th) {
        sb.append(obj);
        throw new ParseError(sb.toString(), th);
    }

    public static void throwCause(Throwable th) {
        throw new wa(th);
    }

    public static void throwInvalidWireType() {
        throw sneakyThrow(new zznm("Protocol message tag had invalid wire type."));
    }

    public static void throwLengthTooLarge(int i, int i2) {
        throw new IllegalArgumentException("Length too large: " + i + ", " + i2);
    }

    public static void throwGeneralSecurity(String str) {
        throw sneakyThrow(new GeneralSecurityException(str));
    }

    public static void throwIllegalStateParts(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwMalformed(String str) {
        throw sneakyThrow(new zznn(str));
    }

    public static void throwIllegalArgumentDetail(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public Constructor loadExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (kind) {
            case 6:
                // Reflection calls FlacLibrary.isAvailable(). Only a Boolean.TRUE result yields
                // the FlacExtractor(int) constructor; anything else returns null, so callers must
                // handle null. Class.forName throws ClassNotFoundException when the class is
                // absent.
                return Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) ? Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(StreamExtractor.class).getConstructor(Integer.TYPE) : null;
            default:
                // The MIDI path returns the no-argument constructor, with no availability check.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(StreamExtractor.class).getConstructor(new Class[0]);
        }
    }

    @Override
    public Object apply(Object obj) {
        InstanceSettings settings = (InstanceSettings) obj;
        // A non-null cacheSettings decides alone: a PersistentCacheSettings gives disk, any other
        // kind gives memory. persistenceEnabled is read only when cacheSettings is null.
        if (settings.cacheSettings != null ? settings.cacheSettings instanceof PersistentCacheSettings : settings.persistenceEnabled) {
            return new DiskProvider(settings);
        }
        return new MemoryProvider(settings);
    }

    @Override
    public StreamExtractor[] createExtractors() {
        // Each call builds a fresh one-element array.
        return new StreamExtractor[]{new FormatExtractor()};
    }

    @Override
    public Object create(InstanceContainer container) {
        return FirestoreRegistrar.a(container);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never throws ClassCastException, and the
        // given Throwable escapes unchanged. The method never returns. Its RuntimeException return
        // type lets callers write "throw sneakyThrow(...)" so the compiler treats the call site as
        // ending there.
        throw (T) thrown;
    }
}
