/*
 * Collects unrelated static helpers in the companion of an abstract base class, plus a few
 * instance methods that subclasses inherit. The helpers cover trace and log gating, lenient string
 * formatting, media timing (subtitle segment emission, transport-stream clock reads, timestamp
 * scaling), length-prefixed Parcel field writing, a type-tagged encoding of ProtoValue trees,
 * file, clipboard and permission utilities, and building a Firestore Pipeline from a list of stage
 * maps. Shared mutable state lives only in companion fields: reflection handles cached lazily by
 * isTraceEnabled, and the logLevel threshold read by logWithLevel and isLoggable. The Parcel
 * writers need a fixed call order: writeStartHeader before the payload, then writeEndHeader with
 * the position it returned. getCacheKey and getSingleDocumentKey branch on whether the object is a
 * PipelineQuery or a TargetQuery, and throw wa() for anything else.
 */
package com.google.android.gms.internal.auth

import app.dispatch.ConcatUtil
import proto.ProtoValue
import proto.Streams
import proto.ValueTypes
import tracing.TraceSupport
import subtitle.SegmentIndex
import subtitle.SegmentRange
import subtitle.SeekPosition
import media.MediaUtil
import media.SegmentConsumer
import media.TsPacketReader
import errors.ErrorReporter
import results.Failure
import functions.ReflectiveCall
import functions.ReflectiveCallback
import stages.AggregateAlias
import stages.AggregateStage
import stages.CollectionGroupSource
import stages.CollectionSource
import stages.DatabaseSource
import stages.DistanceMeasure
import stages.DocumentsSource
import stages.Expression
import stages.FindNearestStage
import stages.FunctionExpression
import stages.LimitStage
import stages.OffsetStage
import stages.Ordering
import stages.ReplaceMode
import stages.ReplaceWithStage
import stages.SampleMode
import stages.SampleStage
import stages.SearchStage
import stages.SortDirection
import stages.StageOptions
import stages.UnionStage
import stages.UnnestStage
import stages.VectorLiteral
import stages.WhereStage
import collections.ArrayCollection
import collections.Failures
import plugin.PluginException
import enums.EnumValues
import model.ResourcePath
import model.Values
import bridge.DatabaseHandle
import bridge.ExpressionParser
import bridge.ProviderConfig
import credentials.ProviderCredentialRequest
import pipelines.Pipeline
import pipelines.PipelineOptions
import pipelines.PipelineSnapshot
import pipelines.StageCanonicalId
import evaluation.Evaluators
import core.PipelineQuery
import core.StageKind
import core.TargetQuery
import compat.AttributionHelper
import compat.BitmapDecoder
import compat.BundleReader
import clipboard.ImageFormat
import exceptions.ClipboardException
import client.ApiClient

import android.app.AppOpsManager
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.StrictMode
import android.os.Trace
import android.os.UserManager
import android.util.Log
import android.view.View

import com.google.android.gms.internal.firebase_auth_api.wa
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Abstract base whose companion holds stateless helpers plus a few shared fields, and whose
 * instance methods derive cache keys and single-document keys for query objects; subclasses must
 * supply the abstract members at the bottom and may override buildClient, which otherwise throws.
 */
public abstract class g_2 {


    public companion object {

        @JvmField
        var userManager: UserManager? = null
        @Volatile
        @JvmField
        var isUserUnlocked: Boolean = false
        /**
         * Threshold for logWithLevel and isLoggable, both of which compare it through
         * EnumValues.ordinal rather than as a raw number; it starts at 2.
         */
        @JvmField
        var logLevel: Int = 2
        /**
         * Cached by isTraceEnabled on first use below API 29 so the reflective lookup of
         * Trace.isTagEnabled happens once; null means the lookup has not yet succeeded.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null
        @JvmField
        var appTraceMethod: Method? = null
        /**
         * Value of Trace.TRACE_TAG_APP read by reflection together with isTagEnabledMethod and
         * passed as the argument on every reflective call.
         */
        @JvmField
        var appTraceTag: Long = 0
        @JvmField
        var tracingMethod: Method? = null


        /**
         * Reports whether app-level tracing is on: API 29 and above ask TraceSupport directly,
         * while older releases reach the hidden Trace.isTagEnabled through reflection and fall
         * back to false when that fails.
         */
        @JvmStatic
        public fun isTraceEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return TraceSupport.isEnabled()
            }

            try {
                // Only the method handle is tested, and it is assigned after the tag, so if
                // getField or getMethod throws, the handle stays null and the whole lookup is
                // retried on the next call instead of caching a half-initialised state.
                if (isTagEnabledMethod == null) {
                    appTraceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod =
                        Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                // The receiver is null because isTagEnabled is static; the result is cast from the
                // boxed Boolean that Method.invoke returns.
                return isTagEnabledMethod!!.invoke(null, appTraceTag) as Boolean
            } catch (e: Exception) {
                handleReflectionFailure("isTagEnabled", e)
            }
            // Reached only when handleReflectionFailure returned instead of rethrowing, so any
            // reflection problem reads as tracing disabled.
            return false
        }

        /**
         * In UTF-8 the continuation bytes are 0x80 to 0xBF, which as signed Java bytes are -128 to
         * -65; b > -65 is therefore true for every other byte, for example -64 (0xC0, a lead byte)
         * or 65 (ASCII A), and false for -65 itself.
         */
        @JvmStatic
        public fun isNotContinuationByte(b: Byte): Boolean {
            return b > -65
        }

        /**
         * True for null and for a zero-length string; a string holding only spaces counts as
         * non-empty.
         */
        @JvmStatic
        public fun isEmptyOrNull(str: String?): Boolean {
            return str == null || str.isNullOrEmpty()
        }

        /**
         * Replaces each %s in the template with the next argument in order; arguments left over
         * after the placeholders run out are appended in square brackets, and placeholders left
         * over after the arguments run out stay as literal %s. For example template "a %s b" with
         * arguments 1 and 2 gives "a 1 b [2]".
         */
        @JvmStatic
        public fun formatLenient(str: String?, vararg objArr: Any?): String {
            // Calling toString on a null receiver yields the text "null", so a null template
            // prints as that word rather than throwing.
            val valueOf = str.toString()
            for (i in objArr.indices) {
                var obj2: Any? = objArr[i]
                // Every argument is turned into a string before formatting, so a toString that
                // throws is caught once here, logged as a warning, and replaced by a marker of the
                // form <ClassName@hexIdentityHash threw ExceptionClassName>; the assembly loop
                // below never calls toString itself.
                if (obj2 == null) {
                    obj2 = "null"
                } else {
                    try {
                        obj2 = obj2.toString()
                    } catch (e: Exception) {
                        val simpleName = obj2!!.javaClass.getName() + "@" + Integer.toHexString(
                            System.identityHashCode(
                                obj2
                            )
                        )
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for ".plus(simpleName), e)
                        obj2 = ConcatUtil.builderOf("<", simpleName, " threw ").append(e.javaClass.getName()).append(">").toString()
                    }
                }
                (objArr as Array<Any?>)[i] = obj2
            }
            // Sizes the builder as the template length plus 16 characters per argument, a guess
            // that only affects how often the builder regrows.
            val sb = StringBuilder(
                valueOf.length + (objArr.size * 16)
            )
            var templateStart = 0
            var i2 = 0
            // Walks placeholders and arguments together; templateStart moves past each %s (two
            // characters) so the next search starts after the text already copied.
            while (i2 < objArr.size) {
                val placeholderStart = valueOf.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                sb.append(valueOf, templateStart, placeholderStart)
                sb.append(objArr[i2])
                templateStart = placeholderStart + 2
                i2++
            }
            // Copies whatever follows the last consumed placeholder, including any unused %s.
            sb.append(valueOf, templateStart, valueOf.length)
            // i2 below the argument count means there were fewer placeholders than arguments, so
            // the rest are listed as " [x, y]".
            if (i2 < objArr.size) {
                sb.append(" [")
                sb.append(objArr[i2])
                var j = i2 + 1
                while (j < objArr.size) {
                    sb.append(", ")
                    sb.append(objArr[j])
                    j++
                }
                sb.append(']')
            }
            return sb.toString()
        }

        /**
         * Maps the whole content behind a content URI into memory read-only; returns null when the
         * resolver gives no descriptor or when opening, sizing or mapping throws IOException.
         */
        @JvmStatic
        public fun mapUriToBuffer(
            context: Context,
            uri: Uri
        ): MappedByteBuffer? {
            try {
                var resolver = context.contentResolver
                // Both use blocks close the descriptor and the stream on every exit; a
                // MappedByteBuffer stays valid after its channel is closed, so returning it from
                // inside the blocks is fine.
                resolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) return null
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        var channel = stream.channel
                        var size = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                    }
                }
            } catch (ignored: IOException) {
                return null
            }
        }

        /**
         * Emits one SegmentRange for segment segmentNum of the index, starting at its start time
         * and lasting until the next segment's start time, carrying the items active at that
         * start. For example with start times 0, 1000, 2500, segment 1 yields start 1000 and
         * duration 1500.
         */
        @JvmStatic
        public fun emitSegment(
            index: SegmentIndex,
            segmentNum: Int,
            consumer: SegmentConsumer
        ) {
            var startUs = index.timeAt(segmentNum)
            var timeValues = index.itemsAt(startUs)

            // Segments with no items at their start time are skipped silently.
            if (timeValues.isEmpty()) return

            // The last segment has no following start time to take an end from, so it goes through
            // ErrorReporter.fail() and nothing is emitted.
            if (segmentNum == index.count() - 1) {
                ErrorReporter.fail()
                return
            }

            var durationUs = index.timeAt(segmentNum + 1) - index.timeAt(segmentNum)
            // Zero or negative durations, as when two consecutive start times are equal or out of
            // order, produce no range.
            if (durationUs > 0) {
                consumer.accept(SegmentRange(startUs, durationUs, timeValues))
            }
        }

        /**
         * Reads one transport-stream packet header at byte position f and returns the 33-bit PCR
         * base when the packet belongs to PID i and carries a PCR; every other outcome returns the
         * sentinel -9223372036854775807 (Long.MIN_VALUE + 1).
         */
        @JvmStatic
        public fun readPcrFromPacket(
            tsPacketReader: TsPacketReader,
            f: Int,
            i: Int
        ): Long {
            tsPacketReader.setPosition(f)
            // The first four bytes are read as the header; fewer than five remaining bytes means
            // there is nothing worth parsing.
            if (tsPacketReader.bytesLeft() < 5) return -9223372036854775807

            var m = tsPacketReader.readInt()
            // 0x800000 selects the transport error indicator bit of the header; packets flagged as
            // errored are rejected.
            if ((0x800000 and m) != 0) return -9223372036854775807

            // Bits 8 to 20 of the header hold the 13-bit PID; for example a header 0x47010030
            // gives (0x010000 shr 8) = 0x100.
            var pid = (0x1fff00 and m) shr 8
            if (pid != i) return -9223372036854775807

            var hasAdaptationField = (m and 0x20) != 0
            // 0x20 marks an adaptation field; its length byte must be at least 7 (flags plus six
            // PCR bytes), and at least seven bytes must remain, before the flags byte is read.
            if (hasAdaptationField && tsPacketReader.readUnsignedByte() >= 7 && tsPacketReader.bytesLeft() >= 7) {
                var flags = tsPacketReader.readUnsignedByte()
                // 0x10 in the adaptation flags is the PCR flag; without it the packet has no clock
                // value.
                if ((flags and 0x10) == 0x10) {
                    var pcrBytes = ByteArray(6)
                    tsPacketReader.readBytes(pcrBytes, 0, 6)
                    
                    // The base is 33 bits spread over the first five bytes: four full bytes
                    // shifted by 25, 17, 9 and 1, plus the top bit of the fifth byte; the sixth
                    // byte and the low seven bits of the fifth are read but not used.
                    var origPcr = ((pcrBytes[0].toLong() and 0xFF) shl 25) or
                                  ((pcrBytes[1].toLong() and 0xFF) shl 17) or
                                  ((pcrBytes[2].toLong() and 0xFF) shl 9) or
                                  ((pcrBytes[3].toLong() and 0xFF) shl 1) or
                                  ((pcrBytes[4].toLong() and 0xFF) shr 7)
                    return origPcr
                }
            }
            return -9223372036854775807
        }

        /**
         * Removes every CMCD query parameter and keeps the rest; non-hierarchical URIs, for which
         * getQueryParameter would throw, and URIs without a CMCD key come back unchanged. Other
         * parameters are re-added name by name, so repeated values of one name end up next to each
         * other, e.g. "?x=1&CMCD=a&x=2" becomes "?x=1&x=2".
         */
        @JvmStatic
        fun stripCmcdParameters(cmcdUri: Uri): Uri {
            if (!cmcdUri.isHierarchical() || cmcdUri.getQueryParameter("CMCD") == null) {
                return cmcdUri
            }
            val newUriBuilder = cmcdUri.buildUpon()
            newUriBuilder.clearQuery()
            for (paramName in cmcdUri.getQueryParameterNames()) {
                if ("CMCD" == paramName) continue
                for (parameterValue in cmcdUri.getQueryParameters(paramName)) {
                    newUriBuilder.appendQueryParameter(paramName, parameterValue)
                }
            }
            return newUriBuilder.build()
        }

        /**
         * Sets the half-open range fromIndex until toIndex to null; when fromIndex is not below
         * toIndex nothing changes.
         */
        @JvmStatic
        public fun clearRange(objArr: Array<Any?>, fromIndex: Int, toIndex: Int) {
            var i = fromIndex
            while (i < toIndex) {
                objArr[i] = null
                i++
            }
        }

        /**
         * Counterpart to wrapThrowable: if the value is a Failure wrapper, its stored exception is
         * thrown, otherwise the call returns and the value is left alone.
         */
        @JvmStatic
        public fun rethrowIfFailure(obj: Any?) {
            if (obj is Failure) {
                throw obj.exception
            }
        }

        /**
         * Emits the ranges of the index that lie at or after position.startTimeUs, and, when
         * includeEarlier is set, the earlier ranges afterwards, so that a playback start inside a
         * segment yields that segment in two pieces. The sentinel -9223372036854775807 as start
         * time means emit from segment 0 with no partial piece.
         */
        @JvmStatic
        fun emitSegmentsForTime(
            index: SegmentIndex,
            position: SeekPosition,
            consumer: SegmentConsumer
        ) {
            var startSegmentIndex = 0
            var emittedPartial = false
            if (position.startTimeUs == -9223372036854775807L) {
                startSegmentIndex = 0
            } else {
                // indexAfter returning -1 is treated as "no segment after the start", which makes
                // the index equal to count so that the forward loop emits nothing.
                startSegmentIndex = index.indexAfter(position.startTimeUs)
                if (startSegmentIndex == -1) {
                    startSegmentIndex = index.count()
                }
                // If the segment just before starts exactly at the requested time, it is included
                // whole instead of being split.
                if (startSegmentIndex > 0 && index.timeAt(startSegmentIndex - 1) == position.startTimeUs) {
                    startSegmentIndex--
                }
            }
            if (position.startTimeUs != -9223372036854775807L && startSegmentIndex < index.count()) {
                var timeValues = index.itemsAt(position.startTimeUs)
                var segmentEndUs = index.timeAt(startSegmentIndex)
                // The piece from the requested time up to the next boundary is emitted only when
                // items are active there and the time really lies before that boundary. For
                // example with starts 0, 1000, 2000 and a start time of 1500, if the chosen index
                // is 2 the piece is start 1500, duration 500.
                if (!timeValues.isEmpty() && position.startTimeUs < segmentEndUs) {
                    consumer.accept(
                        SegmentRange(
                            position.startTimeUs,
                            segmentEndUs - position.startTimeUs,
                            timeValues
                        )
                    )
                    emittedPartial = true
                }
            }
            for (i in startSegmentIndex until index.count()) {
                emitSegment(index, i, consumer)
            }
            if (position.includeEarlier) {
                // When a partial piece was emitted, the segment that contains the start time is
                // shortened by one in the earlier pass and its first part is emitted last; in the
                // example, segment 0 is emitted whole, then the range 1000 to 1500.
                var endSegmentIndex = startSegmentIndex
                if (emittedPartial) {
                    endSegmentIndex--
                }
                for (j in 0 until endSegmentIndex) {
                    emitSegment(index, j, consumer)
                }
                if (emittedPartial) {
                    var timeValues = index.itemsAt(position.startTimeUs)
                    var durationUs = position.startTimeUs - index.timeAt(endSegmentIndex)
                    consumer.accept(
                        SegmentRange(
                            index.timeAt(endSegmentIndex),
                            durationUs,
                            timeValues
                        )
                    )
                }
            }
        }

        /**
         * Adds to j the tick difference (parserParameters - i) converted through MediaUtil.scale
         * with 1000000 and frameRateNum, rounding down. The mask keeps the difference as an
         * unsigned 32-bit value, so a counter that wrapped still gives a small positive step: 2
         * minus 0xFFFFFFFE masks to 4.
         */
        @JvmStatic
        public fun adjustTimestamp(
            j: Long,
            parserParameters: Long,
            i: Long,
            frameRateNum: Int
        ): Long {
            return j + MediaUtil.scale(
                ((parserParameters - i) and 0xFFFFFFFFL),
                1000000L,
                frameRateNum.toLong(),
                RoundingMode.DOWN
            )
        }

        /**
         * Keeps at most the first 127 characters; a 200-character input returns its first 127, and
         * shorter strings are returned as they are.
         */
        @JvmStatic
        public fun truncate(str: String): String {
            if (str.length > 127) {
                return str.substring(0, 127)
            }
            return str
        }

        /**
         * Runs a reflective check and returns its Boolean result, logging tag under
         * "ReflectionGuard" when the result is false; a missing class or method is logged with its
         * own prefix and reported as false, while any other exception, including a failed cast of
         * the result, propagates to the caller.
         */
        @JvmStatic
        public fun guardReflection(
            tag: String,
            call: ReflectiveCall
        ): Boolean {
            try {
                val result = call.invoke() as Boolean
                if (!result) {
                    Log.e("ReflectionGuard", tag)
                }
                return result
            } catch (e: ClassNotFoundException) {
                Log.e("ReflectionGuard", "ClassNotFound: ".plus(tag))
            } catch (e: NoSuchMethodException) {
                Log.e("ReflectionGuard", "NoSuchMethod: ".plus(tag))
            }
            return false
        }

        /**
         * Builds an AggregateStage with no groups from one or more alias/aggregate pairs, keeping
         * their order in a LinkedHashMap and throwing IllegalArgumentException on a repeated
         * alias. For example ("a", x), ("b", y), ("a", z) fails on the third pair with "Duplicate
         * alias: 'a'".
         */
        @JvmStatic
        public fun buildAliasedAggregates(
            firstAggregate: AggregateAlias,
            vararg additionalAggregates: AggregateAlias
        ): AggregateStage {
            // The singleton map cannot be modified, so each further pair is added to a fresh
            // LinkedHashMap copy that preserves insertion order.
            var accumulators = Collections.singletonMap<String, Any>(
                firstAggregate.alias, firstAggregate.aggregate
            )
            for (additional in additionalAggregates) {
                val alias = additional.alias
                val aggregate = additional.aggregate
                if (accumulators.containsKey(alias)) {
                    throw IllegalArgumentException("Duplicate alias: '$alias'")
                }
                accumulators = if (accumulators.isEmpty()) {
                    Collections.singletonMap(alias, aggregate)
                } else {
                    val newMap = LinkedHashMap(accumulators)
                    newMap[alias] = aggregate
                    newMap
                }
            }
            return AggregateStage(
                accumulators,
                emptyMap(),
                StageOptions.DEFAULT
            )
        }

        /**
         * Produces a three-element list describing an error: for a PluginException its code,
         * message and null; for any other throwable its toString, its simple class name, and one
         * string with the cause and full stack trace.
         */
        @JvmStatic
        public fun describeThrowable(throwable: Throwable): ArrayList<Any?> {
            val errorInfo = ArrayList<Any?>(3)
            if (throwable is PluginException) {
                errorInfo.add(throwable.code)
                errorInfo.add(throwable.message)
                errorInfo.add(null)
            } else {
                errorInfo.add(throwable.toString())
                errorInfo.add(throwable.javaClass.simpleName)
                errorInfo.add(
                    "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable)
                )
            }
            return errorInfo
        }

        /**
         * Each nullable field writer skips null entirely, so an absent value leaves no header in
         * the Parcel; present values are framed by writeStartHeader and writeEndHeader so the
         * reader learns the payload length.
         */
        @JvmStatic
        public fun writeBundleField(dest: Parcel, id: Int, bundle: Bundle?) {
            if (bundle == null) return
            val start = writeStartHeader(dest, id)
            dest.writeBundle(bundle)
            writeEndHeader(dest, start)
        }

        @JvmStatic
        public fun writeByteArrayField(dest: Parcel, id: Int, array: ByteArray?) {
            if (array == null) return
            val start = writeStartHeader(dest, id)
            dest.writeByteArray(array)
            writeEndHeader(dest, start)
        }

        /**
         * Writes a ProtoValue and all nested values to stream as a sequence of calls, each value
         * starting with a numeric type marker passed to B0 and followed by its content; the branch
         * is chosen by the ordinal of valueTypeCase, and any ordinal outside 0 to 10 goes to
         * Failures.fail.
         */
        @JvmStatic
        public fun writeProtoValue(
            value: ProtoValue,
            stream: android.support.v4.media.session.b_2
        ) {
            val type = value.valueTypeCase()
            when (type.let { EnumValues.ordinal(it) }) {
                0 -> {
                    stream.B0(5L)
                }
                1 -> {
                    stream.B0(10L)
                    stream.B0(if (value.booleanValue()) 1L else 0L)
                }
                2 -> {
                    stream.B0(15L)
                    // Integers are converted to double and share marker 15 with doubles, so an
                    // integer and a double with the same numeric value produce the same output.
                    stream.z0(value.integerValue().toDouble())
                }
                3 -> {
                    val num = value.doubleValue()
                    val doubleNum = num
                    // NaN gets its own marker 13 with no payload; -0.0 compares equal to 0.0 under
                    // IEEE rules, so both zeros reach the 0.0 call and encode identically.
                    if (doubleNum.isNaN()) {
                        // NaN encoding
                        stream.B0(13L)
                    } else {
                        stream.B0(15L)
                        if (doubleNum == -0.0) {
                            stream.z0(0.0)
                        } else {
                            stream.z0(doubleNum)
                        }
                    }
                }
                4 -> {
                    val timestamp = value.timestampValue()
                    stream.B0(20L)
                    stream.B0(timestamp.y().toLong())
                    stream.B0(timestamp.x().toLong())
                }
                5 -> {
                    val text = value.stringValue()
                    stream.B0(25L)
                    stream.C0(text)
                    // Strings, bytes, arrays and maps end with B0(2L) after their content, so a
                    // nested sequence has a clear end.
                    stream.B0(2L)
                }
                6 -> {
                    stream.B0(30L)
                    stream.y0(value.bytesValue())
                    stream.B0(2L)
                }
                7 -> {
                    val reference = value.referenceValue()
                    stream.B0(37L)
                    val pathComponents = ResourcePath.fromString(reference)
                    // Only path segments from index 5 onward are written, each preceded by marker
                    // 60; a reference with five or fewer segments writes just the marker 37.
                    for (i in 5 until pathComponents.segments.size) {
                        val component = pathComponents.segmentAt(i)
                        stream.B0(60L)
                        stream.C0(component)
                    }
                }
                8 -> {
                    val pointValue = value.geoPointValue()
                    stream.B0(45L)
                    stream.z0(pointValue.latitude())
                    stream.z0(pointValue.longitude())
                }
                9 -> {
                    val arrayValue = value.arrayValue()
                    stream.B0(50L)
                    for (element in arrayValue.values()) {
                        writeProtoValue(element as ProtoValue, stream)
                    }
                    stream.B0(2L)
                }
                10 -> {
                    // A map whose __type__ field equals Values.MAX_VALUE_TYPE is written as the
                    // single marker Integer.MAX_VALUE and nothing else.
                    if (Values.MAX_VALUE_TYPE == value.mapValue().fields()["__type__"]) {
                        stream.B0(Integer.MAX_VALUE.toLong())
                        return
                    }
                    // Vector maps use marker 53, then the element count under marker 15, then the
                    // key "value" under marker 25 and the array itself, instead of the generic map
                    // layout.
                    if (Values.isVectorValue(value)) {
                        val fields = value.mapValue().fields()
                        stream.B0(53L)
                        val doubleValue = (fields["value"] as ProtoValue).arrayValue().count()
                        stream.B0(15L)
                        stream.B0(doubleValue.toLong())
                        stream.B0(25L)
                        stream.C0("value")
                        writeProtoValue(fields["value"] as ProtoValue, stream)
                        return
                    }
                    val mapValue = value.mapValue()
                    stream.B0(55L)
                    // Generic maps write each key under marker 25 followed by its value, in the
                    // iteration order of fields(), then close with B0(2L).
                    for ((key, v) in mapValue.fields()) {
                        val str = key as String
                        val protoVal = v as ProtoValue
                        stream.B0(25L)
                        stream.C0(str)
                        writeProtoValue(protoVal, stream)
                    }
                    stream.B0(2L)
                }
                else -> {
                    Failures.fail("unknown index value type " + ValueTypes.nameOf(value.valueTypeCase()))
                }
            }
        }

        /**
         * Fixed-size fields carry their size in the header itself, so no length slot is patched;
         * for id 3 the header is 0x00040003 followed by the four-byte int.
         */
        @JvmStatic
        public fun writeIntegerField(dest: Parcel, id: Int, value: Int?) {
            if (value == null) return
            writeTagAndType(dest, id, 4)
            dest.writeInt(value)
        }

        @JvmStatic
        public fun writeLongField(dest: Parcel, id: Int, value: Long?) {
            if (value == null) return
            writeTagAndType(dest, id, 8)
            dest.writeLong(value)
        }

        @JvmStatic
        public fun writeParcelableField(
            dest: Parcel,
            id: Int,
            parcelable: Parcelable?,
            flags: Int
        ) {
            if (parcelable == null) return
            val start = writeStartHeader(dest, id)
            parcelable.writeToParcel(dest, flags)
            writeEndHeader(dest, start)
        }

        @JvmStatic
        public fun writeStringField(dest: Parcel, id: Int, value: String?) {
            if (value == null) return
            val start = writeStartHeader(dest, id)
            dest.writeString(value)
            writeEndHeader(dest, start)
        }

        @JvmStatic
        public fun writeStringListField(dest: Parcel, id: Int, list: List<String>?) {
            if (list == null) return
            val start = writeStartHeader(dest, id)
            dest.writeStringList(list)
            writeEndHeader(dest, start)
        }

        /**
         * Renders len elements starting at offset as "[a, b, c]", printing "(this Collection)" for
         * an element that is myself so a collection that contains itself does not recurse forever
         * in toString. For example elements 1, myself, null give "[1, (this Collection), null]".
         */
        @JvmStatic
        public fun formatCollection(
            objArr: Array<Any?>,
            offset: Int,
            len: Int,
            myself: ArrayCollection
        ): String {
            val sb = StringBuilder(len * 3 + 2)
            sb.append("[")
            for (i in 0 until len) {
                if (i > 0) {
                    sb.append(", ")
                }
                val elem = objArr[offset + i]
                if (elem === myself) {
                    sb.append("(this Collection)")
                } else {
                    sb.append(elem)
                }
            }
            sb.append("]")
            return sb.toString()
        }

        /**
         * Writes a length-framed array: the element count, then for each slot 0 when it is null,
         * or the byte length of the element followed by its bytes.
         */
        @JvmStatic
        public fun writeParcelableArrayField(
            dest: Parcel,
            id: Int,
            items: Array<Parcelable?>?,
            flags: Int
        ) {
            if (items == null) return
            val start = writeStartHeader(dest, id)
            val count = items.size
            dest.writeInt(count)
            for (i in 0 until count) {
                val item = items[i]
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    // The int written as 1 is a placeholder; after the element is written the
                    // position jumps back to overwrite it with the element's byte count, e.g. 20
                    // for an element that wrote 20 bytes, then returns to the end.
                    val lengthPos = dest.dataPosition()
                    dest.writeInt(1)
                    val itemStart = dest.dataPosition()
                    item.writeToParcel(dest, flags)
                    val itemEnd = dest.dataPosition()
                    dest.setDataPosition(lengthPos)
                    dest.writeInt(itemEnd - itemStart)
                    dest.setDataPosition(itemEnd)
                }
            }
            writeEndHeader(dest, start)
        }

        /**
         * Same layout as writeParcelableArrayField, but every element is written with flags 0, and
         * an element that is not Parcelable makes the cast throw ClassCastException.
         */
        @JvmStatic
        public fun writeParcelableListField(
            dest: Parcel,
            id: Int,
            list: List<*>?
        ) {
            if (list == null) return
            val start = writeStartHeader(dest, id)
            val count = list.size
            dest.writeInt(count)
            for (i in 0 until count) {
                val item = list[i] as Parcelable?
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    val lengthPos = dest.dataPosition()
                    dest.writeInt(1)
                    val itemStart = dest.dataPosition()
                    item.writeToParcel(dest, 0)
                    val itemEnd = dest.dataPosition()
                    dest.setDataPosition(lengthPos)
                    dest.writeInt(itemEnd - itemStart)
                    dest.setDataPosition(itemEnd)
                }
            }
            writeEndHeader(dest, start)
        }

        /**
         * Escapes a byte string in C style: named escapes for bell, backspace, tab, newline,
         * vertical tab, form feed, carriage return, both quotes and backslash, printable ASCII
         * 0x20 to 0x7E as is, and every other byte as a three-digit octal escape. The loop bound
         * comes from byteString.h() and each byte from f(i).
         */
        @JvmStatic
        public fun escapeBytes(byteString: h0): String {
            val sb = StringBuilder(byteString.h())
            for (i in 0 until byteString.h()) {
                val b = byteString.f(i)
                when (b.toInt()) {
                    7 -> sb.append("\\a")
                    8 -> sb.append("\\b")
                    9 -> sb.append("\\t")
                    10 -> sb.append("\\n")
                    11 -> sb.append("\\v")
                    12 -> sb.append("\\f")
                    13 -> sb.append("\\r")
                    34 -> sb.append("\\\"")
                    39 -> sb.append("\\'")
                    92 -> sb.append("\\\\")
                    else -> {
                        if (b >= 0x20.toByte() && b <= 0x7E.toByte()) {
                            sb.append(b.toInt().toChar())
                        } else {
                            sb.append('\\')
                            // Octal digits are built from the byte's int value with the top digit
                            // masked to two bits, so negative bytes map into 0 to 255: byte -1
                            // gives digits 3, 7, 7 and the output "\377".
                            sb.append((((b.toInt() ushr 6) and 3) + 0x30).toChar())
                            sb.append((((b.toInt() ushr 3) and 7) + 0x30).toChar())
                            sb.append(((b.toInt() and 7) + 0x30).toChar())
                        }
                    }
                }
            }
            return sb.toString()
        }

        /**
         * Packs the field id into the low 16 bits and the inline size into the high 16 bits;
         * callers pass the payload size, 4 for int and 8 for long, so ids must fit in 16 bits.
         */
        @JvmStatic
        public fun writeTagAndType(dest: Parcel, id: Int, type: Int) {
            val typeAndSize = (id) or (type shl 16)
            dest.writeInt(typeAndSize)
        }

        /**
         * Builds a ProviderConfig for the request's provider using the default FirebaseAuth
         * instance, copying scopes into the builder's extras Bundle and non-null custom parameters
         * into the builder.
         */
        @JvmStatic
        public fun buildProviderArgs(request: ProviderCredentialRequest): ProviderConfig {
            val builder = ProviderConfig.newBuilder(request.providerId, FirebaseAuth.getInstance())
            val bundle = builder.extras as Bundle

            val scopes = request.scopes
            if (scopes != null) {
                // putStringArrayList requires an ArrayList, so the scopes are copied into one.
                val scopeList = scopes.toMutableList()
                bundle.putStringArrayList(
                    "com.google.firebase.auth.KEY_PROVIDER_SCOPES",
                    ArrayList(scopeList as List<String>)
                )
            }

            val customParams = request.customParameters
            if (customParams != null) {
                val cleanMap = HashMap<String, String>()
                // Entries whose key or value is null are dropped instead of being passed on.
                for ((rawKey, rawValue) in customParams) {
                    val key = rawKey as String?
                    val value = rawValue as String?
                    if (key != null && value != null) {
                        cleanMap[key] = value
                    }
                }
                builder.putCustomParameters(cleanMap)
            }

            return ProviderConfig(bundle, 22)
        }

        /**
         * Writes a header whose high 16 bits are all ones, meaning the length follows in its own
         * int, then a zero length placeholder; the returned position marks where the payload
         * begins and must be handed to writeEndHeader. For id 2 the header is 0xFFFF0002.
         */
        @JvmStatic
        public fun writeStartHeader(dest: Parcel, id: Int): Int {
            val typeAndSize = (id) or 0xffff0000.toInt()
            dest.writeInt(typeAndSize)
            dest.writeInt(0)
            return dest.dataPosition()
        }

        /**
         * Measures the payload written since start, writes that length into the placeholder four
         * bytes before start, and restores the position to the end; a 12-byte payload turns the
         * placeholder into 12.
         */
        @JvmStatic
        public fun writeEndHeader(dest: Parcel, start: Int) {
            val end = dest.dataPosition()
            dest.setDataPosition(start - 4)
            dest.writeInt(end - start)
            dest.setDataPosition(end)
        }

        /**
         * Turns a list of stage maps, each with a "stage" name and an "args" map, into a Pipeline:
         * the first entry builds the source and each later entry adds one stage, every call
         * returning a new Pipeline that replaces typedPipeline. A malformed entry calls
         * Failures.fail and, if that returns, the method gives back null; required arguments are
         * cast directly, so a missing one throws NullPointerException or ClassCastException
         * instead.
         */
        @JvmStatic
        public fun parsePipeline(
            firestore: FirebaseFirestore,
            stages: List<*>
        ): Pipeline? {
            if (stages.isEmpty()) {
                Failures.fail("Pipeline must have at least one stage (source).")
                return null
            }

            val parser = ExpressionParser(firestore)
            var userData = firestore.k
            var databaseId = firestore.c
            var settings = firestore.h

            userData.ensureClientConfigured()

            var typedPipeline: Pipeline? = null
                
            for (i in stages.indices) {
                val stageMap = stages[i] as Map<*, *>
                val stage = stageMap["stage"] as String?

                if (stage == null) {
                    Failures.fail("Stage must have a 'stage' field")
                    return null
                }

                val args = stageMap["args"] as Map<*, *>?

                if (i == 0) {
                    // Only the database source may come without args; every other stage in either
                    // position needs an args map.
                    if (args == null && "database" != stage) {
                        Failures.fail("Stage args must not be null for stage: ".plus(stage))
                        return null
                    }

                    when (stage) {
                        "collection" -> {
                            val path = args!!["path"] as String
                            val ref = firestore.b(path)

                            val refDb = ref.firestore.c

                            // A collection path is accepted only when the reference resolves to
                            // the same firestore.c value and the same projectId, read through each
                            // instance's g and its options, as the instance building the pipeline.
                            if (refDb != databaseId || (ref.firestore.g?.let { 
                                it.checkNotDeleted(); it.options?.projectId } != firestore.g?.let { it.checkNotDeleted(); it.options?.projectId })) {
                                Failures.fail("Invalid CollectionReference. The Firestore instance of the CollectionReference must match the Firestore instance of the PipelineSource.")
                                return null
                            }

                            val options = StageOptions.DEFAULT

                            typedPipeline = Pipeline(
                                firestore,
                                settings,
                                android.support.v4.media.session.b_2.b0(
                                    CollectionSource(
                                        ResourcePath.fromString(ref.query.path.canonicalString()),
                                        DatabaseHandle(databaseId),
                                        options
                                    )
                                )
                            )
                        }
                        "collection_group" -> {
                            val path = args!!["path"] as String
                            val options = StageOptions.DEFAULT
                            typedPipeline = Pipeline(
                                firestore,
                                settings,
                                android.support.v4.media.session.b_2.b0(CollectionGroupSource(path, options))
                            )
                        }
                        "documents" -> {
                            val docsArgs = args!!["documents"] as List<Map<*, *>>
                            val references = docsArgs.map { arg ->
                                val path = arg["path"] as String?
                                firestore.d(path)
                            }

                            // Ensure all references are from the same Firestore instance
                            for (ref in references) {
                                // Every document reference must resolve to the same firestore.c
                                // value as this instance, or the whole pipeline is rejected.
                                if (ref.firestore.c != databaseId) {
                                    Failures.fail("Provided document reference is from a different Firestore instance.")
                                    return null
                                }
                            }

                            val keys = references.map { ref -> ResourcePath.fromString(ref.pathString()) }
                            val options = StageOptions.DEFAULT

                            val docsSource = DocumentsSource(keys.toTypedArray(), options)

                            typedPipeline = Pipeline(
                                firestore,
                                settings,
                                android.support.v4.media.session.b_2.b0(docsSource)
                            )
                        }
                        "database" -> {
                            val options = StageOptions.DEFAULT

                            typedPipeline = Pipeline(
                                firestore,
                                settings,
                                android.support.v4.media.session.b_2.b0(DatabaseSource("database", options))
                            )
                        }
                        else -> {
                            Failures.fail("First stage must be one of: collection, collection_group, documents, database. Got: $stage")
                            return null
                        }
                    }
                } else {
                    when (stage) {
                        "aggregate" -> {
                            // The first aggregate is passed separately because
                            // buildAliasedAggregates takes one required pair plus a vararg for the
                            // rest.
                            val accumulatorArgs = args!!["aggregate_functions"] as List<Map<*, *>>?
                            if (accumulatorArgs.isNullOrEmpty()) {
                                Failures.fail("'aggregate' requires at least one aggregate function")
                                return null
                            }

                            val first = parser.parseAggregate(accumulatorArgs[0])
                            val rest = accumulatorArgs.subList(1, accumulatorArgs.size).map { parser.parseAggregate(it) }

                            typedPipeline = if (rest.isEmpty()) {
                                typedPipeline!!.addStage(buildAliasedAggregates(first))
                            } else {
                                typedPipeline!!.addStage(buildAliasedAggregates(first, *rest.toTypedArray()))
                            }
                        }
                        "distinct" -> {
                            val distinctArgs = args!!["expressions"] as List<Map<*, *>>?
                            if (distinctArgs.isNullOrEmpty()) {
                                Failures.fail("'distinct' requires at least one expression")
                                return null
                            }

                            val firstExprStr = distinctArgs[0]
                            // The first expression is parsed as a selectable and the rest as plain
                            // expressions, matching the distinct and select signatures; an empty
                            // or absent list is rejected.
                            val firstExpr = parser.parseSelectable(firstExprStr)

                            val restExprs = distinctArgs.subList(1, distinctArgs.size).map { parser.parseExpression(it) }

                            typedPipeline = if (restExprs.isEmpty()) {
                                typedPipeline!!.distinct(firstExpr)
                            } else {
                                typedPipeline!!.distinct(firstExpr, *restExprs.toTypedArray())
                            }
                        }
                        "select" -> {
                            val selectArgs = args!!["expressions"] as List<Map<*, *>>?
                            if (selectArgs.isNullOrEmpty()) {
                                Failures.fail("'select' requires at least one expression")
                                return null
                            }

                            val firstExprStr = selectArgs[0]
                            val firstExpr = parser.parseSelectable(firstExprStr)

                            val restExprs = selectArgs.subList(1, selectArgs.size).map { parser.parseExpression(it) }

                            typedPipeline = if (restExprs.isEmpty()) {
                                typedPipeline!!.select(firstExpr)
                            } else {
                                typedPipeline!!.select(firstExpr, *restExprs.toTypedArray())
                            }
                        }
                        "where" -> {
                            val expressionArgs = args!!["expression"] as Map<*, *>
                            val expr = parser.parseCondition(expressionArgs)
                            typedPipeline = typedPipeline!!.addStage(WhereStage(expr, StageOptions.DEFAULT))
                        }
                        "limit" -> {
                            // Any Number is accepted and converted with toInt, so 2.9 becomes 2.
                            val limit = (args!!["limit"] as Number).toInt()
                            typedPipeline = typedPipeline!!.addStage(LimitStage(limit, StageOptions.DEFAULT))
                        }
                        "find_nearest" -> {
                            // distance_measure is checked first and must be exactly "euclidean",
                            // "cosine" or "dotProduct"; vector_value and vector_field are then
                            // required, and every vector element must be a Number.
                            val fieldPath = args!!["vector_field"] as String?
                            val vectorValueId = args["vector_value"] as List<*>?
                            val distanceMeasureStr = args["distance_measure"] as String?
                            val limit = args["limit"] as Number?

                            if (null == distanceMeasureStr) {
                                Failures.fail("'find_nearest' requires a 'distance_measure' argument")
                                return null
                            }

                            val distanceMeasure = when (distanceMeasureStr) {
                                "euclidean" -> DistanceMeasure.EUCLIDEAN
                                "cosine" -> DistanceMeasure.COSINE
                                "dotProduct" -> DistanceMeasure.DOT_PRODUCT
                                else -> {
                                    Failures.fail("Unknown distance measure: $distanceMeasureStr. Expected: cosine, euclidean, or dotProduct")
                                    return null
                                }
                            }

                            // Convert List<Number> to DoubleArray
                            val vectorValue = DoubleArray(vectorValueId!!.size)
                            for (j in vectorValueId.indices) {
                                vectorValue[j] = (vectorValueId[j] as Number).toDouble()
                            }

                            val field = Expression.field(fieldPath!!)

                            // A limit, when given, is not a stage argument but an option named
                            // "limit" holding an integer value.
                            if (null != limit) {
                                val queryVector = VectorLiteral(Values.vectorOf(vectorValue))
                                val opt = StageOptions.DEFAULT.withOption("limit", Values.intValue(limit.toInt()))
                                val options = PipelineOptions(opt)

                                typedPipeline = typedPipeline!!.addStage(
                                    FindNearestStage(
                                        Expression.field(fieldPath),
                                        queryVector,
                                        distanceMeasure,
                                        options
                                    )
                                )
                            } else {
                                typedPipeline = typedPipeline!!.addStage(
                                    FindNearestStage(
                                        field,
                                        VectorLiteral(Values.vectorOf(vectorValue)),
                                        distanceMeasure,
                                        PipelineOptions(StageOptions.DEFAULT)
                                    )
                                )
                            }
                        }
                        "sample" -> {
                            // Only the exact type "percentage" selects percent sampling; any other
                            // or missing type treats value as a document count, so 0.5 becomes 0
                            // documents.
                            val sampleMode = args!!["type"] as String?

                            if ("percentage" == sampleMode) {
                                val percentage = (args["value"] as Number).toDouble()
                                val def = SampleStage(percentage, SampleMode.PERCENT)
                                typedPipeline = typedPipeline!!.addStage(def)
                            } else {
                                val size = (args["value"] as Number).toInt()
                                val def = SampleStage(size, SampleMode.DOCUMENTS)
                                typedPipeline = typedPipeline!!.addStage(def)
                            }
                        }
                        "offset" -> {
                            val offset = (args!!["offset"] as Number).toInt()
                            typedPipeline = typedPipeline!!.addStage(OffsetStage(offset))
                        }
                        "unnest" -> {
                            val exprArgs = args!!["expression"] as Map<*, *>
                            val expr = parser.parseSelectable(exprArgs)

                            // When index_field is present, its name travels as a string ProtoValue
                            // under the "index_field" stage option.
                            val indexPath = args["index_field"] as String?

                            typedPipeline = if (null != indexPath) {
                                val valueBuilder = ProtoValue.newBuilder()
                                valueBuilder.d()
                                ProtoValue.setStringValue(indexPath, valueBuilder.b as ProtoValue)
                                val indexSelectable = StageOptions.DEFAULT.withOption("index_field", valueBuilder.b() as ProtoValue)
                                typedPipeline!!.addStage(UnnestStage(expr, indexSelectable))
                            } else {
                                typedPipeline!!.addStage(UnnestStage(expr, StageOptions.DEFAULT))
                            }
                        }
                        "replace_with" -> {
                            val mapExprArgs = args!!["expression"] as Map<*, *>
                            val mapExpr = parser.parseExpression(mapExprArgs)
                            typedPipeline = typedPipeline!!.addStage(ReplaceWithStage(mapExpr, ReplaceMode.DEFAULT))
                        }
                        "sort" -> {
                            // Only the exact direction "asc" sorts ascending; "desc", "ASC" or a
                            // missing direction all sort descending. The first ordering is
                            // separated out to fit the sort signature.
                            val ordersArgs = args!!["orderings"] as List<Map<*, *>>?
                            if (ordersArgs.isNullOrEmpty()) {
                                Failures.fail("'sort' requires at least one ordering")
                                return null
                            }

                            val firstOrderArgs = ordersArgs[0]
                            val expr = parser.parseExpression(firstOrderArgs["expression"] as Map<*, *>)
                            val dirStr = firstOrderArgs["order_direction"] as String?
                            val order = if ("asc" == dirStr) {
                                expr.ascending()
                            } else {
                                Ordering(expr, SortDirection.DESCENDING)
                            }

                            val restOrders = ordersArgs.subList(1, ordersArgs.size).map {
                                val e = parser.parseExpression(it["expression"] as Map<*, *>)
                                val d = it["order_direction"] as String?
                                if ("asc" == d) {
                                    e.ascending()
                                } else {
                                    Ordering(e, SortDirection.DESCENDING)
                                }
                            }

                        typedPipeline = if (restOrders.isEmpty()) {
                            typedPipeline!!.sort(order)
                        } else {
                            typedPipeline!!.sort(order, *restOrders.toTypedArray())
                        }
                        }
                        "aggregate_with_options" -> {
                            // Accumulators come from aggregate_stage; groups, if present, are
                            // added with the first parsed as a selectable and the rest as
                            // expressions, and the finished accumulators and groups are copied
                            // into a new AggregateStage.
                            val aggStageMap = args!!["aggregate_stage"] as Map<*, *>
                            val accumulators = aggStageMap["accumulators"] as List<Map<*, *>>?

                            if (accumulators.isNullOrEmpty()) {
                                Failures.fail("AggregateStage must have at least one accumulator")
                                return null
                            }

                            var accumulatedStage = buildAliasedAggregates(
                                parser.parseAggregate(accumulators[0]),
                                *accumulators.subList(1, accumulators.size).map { parser.parseAggregate(it) }.toTypedArray()
                            )

                            val groupsList = aggStageMap["groups"] as List<Map<*, *>>?
                            if (!groupsList.isNullOrEmpty()) {
                                val groups = parser.parseSelectable(groupsList[0])
                                accumulatedStage = if (groupsList.size == 1) {
                                    accumulatedStage.withGroups(groups)
                                } else {
                                    accumulatedStage.withGroups(groups, *groupsList.subList(1, groupsList.size).map { parser.parseExpression(it) }.toTypedArray())
                                }
                            }

                            val explicitGroups = accumulatedStage.groups
                            val accumulatorsMap = accumulatedStage.accumulators

                            val optionsArgs = args["options"] as Map<*, *>?

                            typedPipeline = if (optionsArgs == null || optionsArgs.isEmpty()) {
                                typedPipeline!!.addStage(AggregateStage(accumulatorsMap, explicitGroups, StageOptions.DEFAULT))
                            } else {
                                typedPipeline!!.addStage(AggregateStage(accumulatorsMap, explicitGroups, StageOptions.DEFAULT))
                            }
                        }
                        "remove_fields" -> {
                            // Every entry is a field path string turned into a field expression;
                            // at least one is required.
                            val fieldPaths = args!!["field_paths"] as List<String>?

                            if (fieldPaths.isNullOrEmpty()) {
                                Failures.fail("'remove_fields' requires at least one field path")
                                return null
                            }

                            val firstFieldPath = Expression.field(fieldPaths[0])
                            val restFieldPaths = fieldPaths.subList(1, fieldPaths.size).map { Expression.field(it) }

                            typedPipeline = if (restFieldPaths.isEmpty()) {
                                typedPipeline!!.removeFields(firstFieldPath)
                            } else {
                                typedPipeline!!.removeFields(firstFieldPath, *restFieldPaths.toTypedArray())
                            }
                        }
                        "add_fields" -> {
                            val addFieldsArgs = args!!["expressions"] as List<Map<*, *>>?
                            if (addFieldsArgs.isNullOrEmpty()) {
                                Failures.fail("'add_fields' requires at least one expression")
                                return null
                            }

                            // Unlike select and distinct, every add_fields entry is parsed as a
                            // selectable.
                            val firstExpr = parser.parseSelectable(addFieldsArgs[0])
                            val restExprs = addFieldsArgs.subList(1, addFieldsArgs.size).map { parser.parseSelectable(it) }

                            typedPipeline = if (restExprs.isEmpty()) {
                                typedPipeline!!.addFields(firstExpr)
                            } else {
                                typedPipeline!!.addFields(firstExpr, *restExprs.toTypedArray())
                            }
                        }
                        "union" -> {
                            // The nested list is parsed by a recursive call, so it must itself
                            // start with a source stage; a null result from that call makes the !!
                            // throw.
                            val unionPipelineArgs = args!!["pipeline"] as List<Map<*, *>>?
                            if (unionPipelineArgs.isNullOrEmpty()) {
                                Failures.fail("'union' requires a non-empty 'pipeline' argument")
                                return null
                            }

                            // Recursive call for the nested pipeline
                            val unionPipeline = parsePipeline(firestore, unionPipelineArgs)
                            typedPipeline = typedPipeline!!.addStage(UnionStage(unionPipeline!!))
                        }
                        "search" -> {
                            val argsMap = args
                            if (argsMap != null) {
                                // query_type "string" wraps the text in a document_matches
                                // function call, "expression" parses a condition map, and anything
                                // else is rejected.
                                val queryType = argsMap["query_type"] as String?
                                val queryValue = argsMap["query"]

                                var searchQuery: SearchStage
                                if ("string" == queryType) {
                                    val queryStr = queryValue as String
                                    val matchExpr = FunctionExpression("document_matches", Evaluators.DEFAULT, Expression.constant(queryStr))
                                    searchQuery = SearchStage(matchExpr, null, null, null, null, null, null, StageOptions.DEFAULT)
                                } else if ("expression" == queryType) {
                                    val queryExprMap = queryValue as Map<*, *>
                                    val expr = parser.parseCondition(queryExprMap)
                                    searchQuery = SearchStage(expr, null, null, null, null, null, null, StageOptions.DEFAULT)
                                } else {
                                    Failures.fail(
                                        "'search' requires query_type to be either 'string' or 'expression'"
                                    )
                                    return null
                                }

                                // Sort orderings follow the same "asc" or descending rule as the
                                // sort stage.
                                val sortArgs = argsMap["sort"] as List<Map<*, *>>?
                                if (!sortArgs.isNullOrEmpty()) {
                                    val firstSort = sortArgs[0]
                                    val sortExpr = parser.parseExpression(firstSort["expression"] as Map<*, *>)
                                    val orderDir = firstSort["order_direction"] as String?
                                    val sort =
                                        if ("asc" == orderDir) {
                                            sortExpr.ascending()
                                        } else {
                                            Ordering(sortExpr, SortDirection.DESCENDING)
                                        }

                                    searchQuery =
                                        if (sortArgs.size == 1) {
                                            searchQuery.withSort(sort)
                                        } else {
                                            val restSorts =
                                                sortArgs.subList(1, sortArgs.size).map {
                                                    val e = parser.parseExpression(it["expression"] as Map<*, *>)
                                                    val d = it["order_direction"] as String?
                                                    if ("asc" == d) {
                                                        e.ascending()
                                                    } else {
                                                        Ordering(
                                                            e,
                                                            SortDirection.DESCENDING
                                                        )
                                                    }
                                                }
                                            searchQuery.withSort(sort, *restSorts.toTypedArray())
                                        }
                                }

                                val addFieldsArgs = argsMap["add_fields"] as List<Map<*, *>>?
                                if (!addFieldsArgs.isNullOrEmpty()) {
                                    val firstField = parser.parseSelectable(addFieldsArgs[0])
                                    searchQuery =
                                        if (addFieldsArgs.size == 1) {
                                            searchQuery.withAddedFields(firstField)
                                        } else {
                                            searchQuery.withAddedFields(
                                                firstField,
                                                *addFieldsArgs
                                                    .subList(1, addFieldsArgs.size)
                                                    .map { parser.parseSelectable(it) }
                                                    .toTypedArray()
                                            )
                                        }
                                }

                                // Handle optional fields
                                val languageCode = argsMap["language_code"] as String?
                                if (null != languageCode) {
                                    searchQuery = SearchStage(
                                        searchQuery.query,
                                        languageCode,
                                        searchQuery.retrievalDepth,
                                        searchQuery.orderings,
                                        searchQuery.offset,
                                        searchQuery.limit,
                                        searchQuery.addedFields,
                                        searchQuery.options
                                    )
                                }

                                val limitMap = argsMap["limit"] as Number?
                                if (null != limitMap) {
                                    val limitVal = limitMap.toLong()
                                    searchQuery = SearchStage(
                                        searchQuery.query,
                                        searchQuery.languageCode,
                                        searchQuery.retrievalDepth,
                                        searchQuery.orderings,
                                        searchQuery.offset,
                                        limitVal,
                                        searchQuery.addedFields,
                                        searchQuery.options
                                    )
                                }

                                val offsetMap = argsMap["offset"] as Number?
                                if (null != offsetMap) {
                                    val offsetVal = offsetMap.toLong()
                                    searchQuery = SearchStage(
                                        searchQuery.query,
                                        searchQuery.languageCode,
                                        searchQuery.retrievalDepth,
                                        searchQuery.orderings,
                                        offsetVal,
                                        searchQuery.limit,
                                        searchQuery.addedFields,
                                        searchQuery.options
                                    )
                                }

                                val retrievalDepthMap = argsMap["retrieval_depth"] as Number?
                                if (null != retrievalDepthMap) {
                                    val retrievalDepthVal = retrievalDepthMap.toLong()
                                    searchQuery = SearchStage(
                                        searchQuery.query,
                                        searchQuery.languageCode,
                                        retrievalDepthVal,
                                        searchQuery.orderings,
                                        searchQuery.offset,
                                        searchQuery.limit,
                                        searchQuery.addedFields,
                                        searchQuery.options
                                    )
                                }

                                typedPipeline = typedPipeline!!.addStage(searchQuery)
                            } else {
                                Failures.fail("'search' requires arguments")
                                return null
                            }
                        }
                        else -> {
                            Failures.fail("Unknown pipeline stage: ".plus(stage))
                            return null
                        }
                    }
                }
            }

            // After the loop this holds the source built from the first entry plus every later
            // stage, since the first iteration either assigns it or returns.
            return typedPipeline
        }

        /**
         * Returns 0 when the permission is granted and its app op, if it has one, is allowed; -1
         * when the permission itself is denied or no package name is found; -2 when the permission
         * is granted but the app op is not MODE_ALLOWED.
         */
        @JvmStatic
        public fun checkAppPermission(context: Context, name: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var pkgName: String? = context.packageName
            val mode: Int
            // Context.checkPermission returns PackageManager.PERMISSION_DENIED, which is -1, for a
            // denied permission.
            if (context.checkPermission(name, pid, uid) == -1) {
                return -1
            } else {
                val op = AppOpsManager.permissionToOp(name)
                // Permissions with no associated app op need no further check.
                if (op == null) {
                    return 0
                } else {
                    if (pkgName == null) {
                        // Without a package name the first package registered for the uid stands
                        // in; a uid with no packages counts as denied.
                        val packages = context.packageManager.getPackagesForUid(uid)
                        if (packages != null && packages.size > 0) {
                            pkgName = packages[0]
                        } else {
                            return -1
                        }
                    }

                    if (Process.myUid() == uid && context.packageName == pkgName) {
                        // On API 29 and above the op must be allowed both for the calling uid and
                        // for this uid with the context's attribution tag; a missing AppOpsManager
                        // counts as mode 1, which is not MODE_ALLOWED.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            mode = appOpsManager?.checkOpNoThrow(op, Binder.getCallingUid(), pkgName!!) ?: 1
                            if (mode == AppOpsManager.MODE_ALLOWED) {
                                val attributedTag = AttributionHelper.tagOf(context)
                                return if (appOpsManager?.checkOpNoThrow(op, uid, attributedTag) ?: 1 == AppOpsManager.MODE_ALLOWED) {
                                    0
                                } else {
                                    -2
                                }
                            }
                        } else {
                            // Older releases record the check with noteProxyOpNoThrow and accept
                            // only MODE_ALLOWED.
                            mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, pkgName!!)
                            if (mode == AppOpsManager.MODE_ALLOWED) {
                                return 0
                            }
                        }
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, pkgName!!)
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            return 0
                        }
                    }
                    return -2
                }
            }
        }

        /**
         * Copies a raw resource into tempFile and always closes the resource stream, ignoring
         * close errors; the result is that of copyStreamToFile.
         */
        @JvmStatic
        fun copyRawResourceToFile(
            tempFile: File,
            res: Resources,
            rawResId: Int
        ): Boolean {
            var fd = res.openRawResource(rawResId)
            try {
                return copyStreamToFile(tempFile, fd)
            } finally {
                try {
                    fd.close()
                } catch (e: IOException) {
                    // Ignore
                }
            }
        }

        /**
         * Overwrites file with the whole stream in 1024-byte chunks and returns true, or logs and
         * returns false on IOException. Disk writes are allowed on the current thread under
         * StrictMode only for the call, and the previous policy is restored in finally on every
         * path.
         */
        @JvmStatic
        fun copyStreamToFile(
            file: File,
            `in`: InputStream
        ): Boolean {
            var oldPolicy = StrictMode.allowThreadDiskWrites()
            try {
                var out = FileOutputStream(file, false)
                try {
                    var buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (`in`.read(buffer).also { bytesRead = it } != -1) {
                        out.write(buffer, 0, bytesRead)
                    }
                    return true
                } finally {
                    try {
                        out.close()
                    } catch (e: IOException) {
                        // Ignore
                    }
                }
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                StrictMode.setThreadPolicy(oldPolicy)
            }
        }



        /**
         * Pairs with rethrowIfFailure: the throwable is stored in a Failure so it can travel as an
         * ordinary value and be thrown later.
         */
        @JvmStatic
        fun wrapThrowable(throwable: Throwable): Failure {
            return Failure(throwable)
        }

        /**
         * Logs under the "Firestore" tag when the level's ordinal is at least that of logLevel,
         * prefixing the tag in brackets and formatting with String.format. Before formatting,
         * large arguments are replaced in the args array so one message cannot flood the log.
         */
        @JvmStatic
        public fun logWithLevel(
            level: Int,
            tag: String,
            format: String,
            vararg args: Any?
        ) {
            if (EnumValues.ordinal(level) >= EnumValues.ordinal(logLevel)) {
                var optimizedTag = "(26.6.0) [$tag]: "

                if (args.isNotEmpty()) {
                    for (i in args.indices) {
                        val arg = args[i]
                        if (arg != null) {
                            // Arguments of type com.google.protobuf.a_2 whose c(null) value
                            // exceeds 131072 are replaced by a size note: 2097152 prints as "2.00
                            // MB", and 200000 prints as "195.3 KB" because it is below 1048576.
                            if (arg is com.google.protobuf.a_2) {
                                val size = (arg as com.google.protobuf.d0_2).c(null)
                                if (size > 131072) {
                                    var sizeFormatted =
                                        if (size >= 1024 * 1024) {
                                            String.format(
                                                "%.2f MB",
                                                size.toDouble() / (1024.0 * 1024.0)
                                            )
                                        } else {
                                            String.format("%.1f KB", size.toDouble() / 1024.0)
                                        }
                                    (args as Array<Any?>)[i] =
                                        "<" + arg.javaClass.simpleName + " truncated for logging (Size: $sizeFormatted)>"
                                }
                            } else if (arg is String) {
                                // Strings longer than 4096 characters keep their first 4096
                                // followed by "... <String truncated>".
                                if (arg.length > 4096) {
                                    (args as Array<Any?>)[i] = arg.substring(0, 4096) + "... <String truncated>"
                                }
                            }
                        }
                    }
                }

                val messageStr = optimizedTag + (if (args.isNotEmpty()) String.format(format, *args) else format)
                // Ordinal 1 logs a warning, ordinal 0 logs at info, and ordinal 2 goes to
                // Failures.failState; other ordinals log nothing.
                when (EnumValues.ordinal(level)) {
                    1 -> Log.w("Firestore", messageStr)
                    0 -> Log.i("Firestore", messageStr)
                    2 -> Failures.failState("Trying to log something on level NONE")
                }
            }
        }

        /**
         * Parses the stages, runs the pipeline and blocks the calling thread with Tasks.await
         * until the snapshot arrives, so it must not run on the main thread, where Tasks.await
         * throws IllegalStateException.
         */
        @JvmStatic
        public fun executePipelineSync(
            firestore: FirebaseFirestore,
            stages: List<*>,
            options: Map<*, *>?
        ): PipelineSnapshot {
            val pipeline = parsePipeline(firestore, stages)
            val resultTask = if (options != null && options.isNotEmpty()) {
                var optionsBuilder = PipelineOptions(StageOptions.DEFAULT)
                var options_indexMode = options["indexMode"] as? String
                // Only indexMode "recommended", compared case-insensitively, turns into an
                // index_mode option; any other non-empty options map executes with the default
                // options.
                if (options_indexMode != null && "recommended".equals(options_indexMode, ignoreCase = true)) {
                    optionsBuilder = PipelineOptions(StageOptions.DEFAULT.withOption("index_mode", Values.stringValue("recommended")))
                }
                pipeline!!.execute(optionsBuilder.value as StageOptions)
            } else {
                pipeline!!.execute(null)
            }
            return Tasks.await(resultTask) as PipelineSnapshot
        }

        /**
         * Reads the first clipboard item as image bytes: formats 0 to 2 are decoded and re-encoded
         * as PNG, format 3 returns the raw stream. Returns null when there is no clip, no item, or
         * no usable URI; access and decoding problems become ClipboardException with a code
         * string.
         */
        @JvmStatic
        @Throws(IOException::class, ClipboardException::class)
        public fun readClipboardImage(context: Context, format: ImageFormat): ByteArray? {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = if (clipboardManager.hasPrimaryClip()) clipboardManager.primaryClip else null
            var safeClip = if (clip != null && clip.itemCount > 0) clip else null

            if (safeClip != null) {
                val item = safeClip.getItemAt(0)
                var maybeUri: Uri? = item.uri

                // Ordinals 0 to 3 check for PNG, JPEG, any image except GIF, and GIF in the clip
                // description; any other ordinal throws wa().
                val mimeTypeMatches = when (format.ordinal) {
                    0 -> safeClip.description.hasMimeType("image/png")
                    1 -> safeClip.description.hasMimeType("image/jpeg")
                    2 -> safeClip.description.hasMimeType("image/*") && !safeClip.description.hasMimeType("image/gif")
                    3 -> safeClip.description.hasMimeType("image/gif")
                    else -> throw wa()
                }

                // Without a URI of the requested type, fall back to a file:// URI in the item's text.
                if (maybeUri == null || !mimeTypeMatches) {
                    val original = item.text
                    val uriResult = if (original != null && original.startsWith("file://")) {
                        Uri.parse(original.toString())
                    } else { null }
                    maybeUri = uriResult
                }

                // The stream is opened and closed once up front only to turn permission,
                // missing-file and other errors into ClipboardException codes before any decoding
                // starts.
                if (maybeUri != null) {
                    try {
                        context.contentResolver.openInputStream(maybeUri)?.close()
                    } catch (e: Exception) {
                        when (e) {
                            is SecurityException -> throw ClipboardException(
                                "FILE_READ_PERMISSION_DENIED",
                                "An image exists on the clipboard, but the app no longer has permission to access it. This may be due to the app's lifecycle or a recent app restart: " + e.message,
                                e.toString()
                            )
                            is FileNotFoundException -> throw ClipboardException(
                                "FILE_NOT_FOUND",
                                "The image file can't be found, the provided URI could not be opened: " + e.message,
                                e.toString()
                            )
                            else -> throw ClipboardException(
                                "UNKNOWN_ERROR_READING_FILE",
                                "An unknown occurred while reading the image file URI: " + e.message,
                                e.toString()
                            )
                        }
                    }

                    when (format.ordinal) {
                        0, 1, 2 -> {
                            val bitmap = try {
                                val contentResolver = context.contentResolver
                                BitmapDecoder.decode(contentResolver, maybeUri)
                            } catch (e: IOException) {
                                throw ClipboardException("COULD_NOT_DECODE_IMAGE", "Could not decode bitmap from Uri: " + e.message, e.toString())
                            }
                            // Quality 100 is passed, but PNG is lossless and ignores it; a false
                            // result from compress is reported as COULD_NOT_COMPRESS_IMAGE.
                            val imageByteArray = ByteArrayOutputStream().use { byteArrayOutputStream ->
                                val compressed = bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    byteArrayOutputStream
                                )
                                if (!compressed) {
                                    throw ClipboardException("COULD_NOT_COMPRESS_IMAGE", "Unknown error while compressing the image", null)
                                }
                                byteArrayOutputStream.toByteArray()
                            }
                            return imageByteArray
                        }
                        3 -> {
                            try {
                                // A null stream from the resolver is turned into an exception here
                                // so it is reported, like every other failure in this branch, as
                                // COULD_NOT_CONVERT_URI_TO_BYTES.
                                val stream = context.contentResolver.openInputStream(maybeUri) ?: throw IllegalStateException("Input stream is null, the provider might have recently crashed.")
                                val bytes = stream.use { Streams.readAll(it) }
                                return bytes
                            } catch (e: Exception) {
                                throw ClipboardException("COULD_NOT_CONVERT_URI_TO_BYTES", "Could not convert Image URI to ByteArray: " + e.message, e.toString())
                            }
                        }
                        else -> throw wa()
                    }
                }
            }

            return null
        }

        /**
         * API 34 and above use the typed lookup in BundleReader; older releases read the value
         * untyped and return null when it is absent or not an instance of clazz.
         */
        @JvmStatic
        public fun getParcelableCompat(bundle: Bundle, key: String, clazz: Class<*>): Any? {
            return if (Build.VERSION.SDK_INT >= 34) {
                BundleReader.getParcelable(bundle, key, clazz)
            } else {
                val item = bundle.getParcelable<Parcelable>(key)
                if (clazz.isInstance(item)) item else null
            }
        }

        /**
         * Creates an empty file in the cache directory named from ".font", the process id, the
         * thread id and a counter, trying counters 0 to 99 with the atomic createNewFile; returns
         * null when there is no cache directory or every name is taken or fails.
         */
        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            for (i in 0 until 100) {
                var file = File(cacheDir, prefix + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // Ignore
                }
            }
            return null
        }

        /**
         * For an InvocationTargetException, a RuntimeException cause is rethrown as is and any
         * other cause goes to ErrorReporter.propagate; every other exception, such as a missing
         * method, is only logged at verbose level.
         */
        @JvmStatic
        public fun handleReflectionFailure(call: String, e: Exception) {
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                ErrorReporter.propagate(cause)
                return
            }
            Log.v("Trace", "Unable to call $call via reflection", e)
        }

        /**
         * True while the ordinal of logLevel is below the ordinal of 3, judged through
         * EnumValues.ordinal.
         */
        @JvmStatic
        public fun isLoggable(): Boolean {
            return EnumValues.ordinal(logLevel) < EnumValues.ordinal(3)
        }
    }

    /**
     * Does nothing by default; subclasses override it when they have state to switch.
     */
    public open fun setEnabled(z: Boolean) {
    }

    /**
     * Casts both listener arguments to q_2 and delegates to buildClient, so listeners of any other
     * type fail with ClassCastException before buildClient runs.
     */
    public open fun createClient(
        context: Context,
        looper: Looper,
        clientSettings: com.google.android.gms.internal.firebase_auth_api.k_2,
        options: Any?,
        connectionCallbacks: com.google.android.gms.common.api.f_2,
        connectionFailedListener: com.google.android.gms.common.api.g_2
    ): ApiClient {
        return buildClient(
            context,
            looper,
            clientSettings,
            options,
            connectionCallbacks as com.google.android.gms.common.api.internal.q_2,
            connectionFailedListener as com.google.android.gms.common.api.internal.q_2
        )
    }

    /**
     * Throws unless a subclass overrides it, so createClient works only on subclasses that do.
     */
    public open fun buildClient(
        context: Context,
        looper: Looper,
        clientSettings: com.google.android.gms.internal.firebase_auth_api.k_2,
        options: Any?,
        connectionCallbacks: com.google.android.gms.common.api.internal.q_2,
        connectionFailedListener: com.google.android.gms.common.api.internal.q_2
    ): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    /**
     * For a PipelineQuery, joins the canonical ids of its stages with "|"; for a TargetQuery,
     * returns the target's cached canonicalId or builds it and stores it on the target; anything
     * else throws wa(). For example path "rooms", one filter, ordering on name ascending and limit
     * 10 give "rooms|f:<filter id>|ob:nameasc|l:10".
     */
    public open fun getCacheKey(): String {
        if (this is PipelineQuery) {
            return this.pipeline.stages().joinToString("|", transform = StageCanonicalId(0))
        }

        if (this is TargetQuery) {
            val t = this.target
            val id = t.collectionGroup
            val serviceType = t.limit
            val max = t.endAt
            val min = t.startAt
            val cacheKey = t.canonicalId
            if (cacheKey != null) {
                return cacheKey
            }
            val builder = StringBuilder()
            builder.append(t.path.canonicalString())
            if (id != null) {
                builder.append("|cg:").append(id)
            }
            builder.append("|f:")
            for (f in t.filters) {
                builder.append(f.canonicalId())
            }
            builder.append("|ob:")
            for (order in t.orderBys) {
                builder.append(order.field.canonicalString())
                builder.append(if (EnumValues.matches(order.direction, 1)) "asc" else "desc")
            }
            // A limit of -1 means no limit and leaves out the "|l:" part.
            if (serviceType != -1L) {
                builder.append("|l:").append(serviceType)
            }
            if (min != null) {
                builder.append("|lb:")
                // The lower bound is marked "b:" when before is set, while the upper bound uses
                // the reverse, "a:" when before is set, so the two bounds encode differently.
                if(min.before) {builder.append("b:")} else {builder.append("a:")}
                builder.append(min.canonicalString())
            }
            if (max != null) {
                builder.append("|ub:")
                if(max.before) {builder.append("a:")} else {builder.append("b:")}
                builder.append(max.canonicalString())
            }

            return builder.toString().also { t.canonicalId = it }
        }

        throw wa()
    }

    /**
     * Returns the only document path for a PipelineQuery whose b_2.Y result is StageKind.DOCUMENTS
     * and whose b_2.X result lists exactly one path, or the target path for a TargetQuery that is
     * a document query; otherwise null, except that other types throw wa().
     */
    public open fun getSingleDocumentKey(): ResourcePath? {
        if (this is PipelineQuery) {
            val target = this.pipeline
            if (android.support.v4.media.session.b_2.Y(target) == StageKind.DOCUMENTS) {
                val paths = android.support.v4.media.session.b_2.X(target)
                if (paths != null && paths.size == 1) {
                    return ResourcePath.fromString(paths[0])
                }
            }
        } else if (this is TargetQuery) {
            val target = this.target
            if (target.isDocumentQuery()) {
                return target.path
            }
        } else {
            throw wa()
        }
        return null
    }

    public abstract fun getOptions(): Any?

    public abstract fun findViewById(i: Int): View?

    public abstract fun withCallback(
        str: String,
        call: ReflectiveCallback
    ): g_2

    public abstract fun isReady(): Boolean

    public abstract fun setActive(active: Boolean)
}
