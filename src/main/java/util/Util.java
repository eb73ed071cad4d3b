package util;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** Small shared helpers. */
public final class Util {
    /** Runs continuations on the completing thread. */
    public static final Executor DIRECT = Runnable::run;

    /** Lexicographic order with bytes read as unsigned. */
    public static int compareByteStrings(ByteString left, ByteString right) {
        int size = Math.min(left.size(), right.size());
        for (int i = 0; i < size; i++) {
            int c = Integer.compare(left.byteAt(i) & 0xff, right.byteAt(i) & 0xff);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(left.size(), right.size());
    }

    /** The bytes as lowercase hex. */
    public static String toDebugString(ByteString bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.size(); i++) {
            sb.append(String.format("%02x", bytes.byteAt(i) & 0xff));
        }
        return sb.toString();
    }

    /** Field and value pairs of an update: (first, value, rest...) where rest alternates field and value. */
    public static List collectArguments(firestore.api.FieldPath first, Object firstValue, Object[] rest) {
        if (rest.length % 2 != 0) {
            throw new IllegalArgumentException("update needs field and value pairs");
        }
        ArrayList list = new ArrayList();
        list.add(first);
        list.add(firstValue);
        list.addAll(Arrays.asList(rest));
        return list;
    }
}
